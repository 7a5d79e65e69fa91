package com.dranolix.gamesdk.manager;

import android.content.Context;

import com.dranolix.gamesdk.update2.HotFixUpdater;
import com.dranolix.gamesdk.update2.UpdateChecker;
import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.ylwl.fixpatch.AntilazyLoad;

public class ActionDialogManager {
    private static ActionDialogManager instance;
    private UpdateChecker actionHandler;           // 升级流程
    private HotFixUpdater extendedActionHandler;   // 热更流程

    private ActionDialogManager() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static ActionDialogManager getInstance() {
        if (instance == null) {
            instance = new ActionDialogManager();
        }
        return instance;
    }

    /**
     * Any running update check is cancelled before a new one starts, so only one update flow is
     * active at a time.
     */
    public void startActionFlow(Context context, OUniActionCallBack callback, String gameId,
            String interfaceId) {
        if (actionHandler != null) {
            actionHandler.cancelTask();
        }
        actionHandler = new UpdateChecker(context);
        actionHandler.start(callback, gameId, interfaceId);
    }

    /**
     * Same rule for the hot-fix flow; it runs independently of the update flow.
     */
    public void startExtendedActionFlow(Context context, OUniActionCallBack callback,
            String versionName, String versionCode, String gameId, String interfaceId, String oldApkSHA) {
        if (extendedActionHandler != null) {
            extendedActionHandler.cancelTask();
        }
        extendedActionHandler = new HotFixUpdater(context);
        extendedActionHandler.start(callback, versionName, versionCode, gameId, interfaceId, oldApkSHA);
    }
}

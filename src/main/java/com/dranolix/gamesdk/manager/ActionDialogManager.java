/*
 * Starts either the app upgrade check or the hot-fix update check and keeps at most one task of
 * each kind in a shared singleton. Each start call cancels the previous task of the same kind,
 * then creates a fresh one from the given context.
 */
package com.dranolix.gamesdk.manager;

import android.content.Context;

import com.dranolix.gamesdk.update2.HotFixUpdater;
import com.dranolix.gamesdk.update2.UpdateChecker;
import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.ylwl.fixpatch.AntilazyLoad;

public class ActionDialogManager {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ActionDialogManager instance;
    private UpdateChecker updateChecker;   // 升级流程
    private HotFixUpdater hotFixUpdater;   // 热更流程

    private ActionDialogManager() {
        // Boolean.FALSE unboxes to false, so this branch never runs and the constructor only keeps
        // a reference to AntilazyLoad.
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

    public void startUpdateFlow(Context context, OUniActionCallBack callback, String version,
            String channel) {
        // The previous checker is cancelled before it is replaced, so two calls leave only the
        // newest checker referenced.
        if (updateChecker != null) {
            updateChecker.cancelTask();
        }
        updateChecker = new UpdateChecker(context);
        updateChecker.start(callback, version, channel);
    }

    public void startHotFixFlow(Context context, OUniActionCallBack callback,
            String superVersion, String sdkVersion, String userSuperVersion, String userSdkVersion, String deepChannel) {
        // Same replace-after-cancel rule as the upgrade flow, applied to the hot-fix updater.
        if (hotFixUpdater != null) {
            hotFixUpdater.cancelTask();
        }
        hotFixUpdater = new HotFixUpdater(context);
        hotFixUpdater.start(callback, superVersion, sdkVersion, userSuperVersion, userSdkVersion, deepChannel);
    }
}

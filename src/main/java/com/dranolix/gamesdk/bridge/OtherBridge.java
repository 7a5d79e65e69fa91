/*
 * Gives access to an IOther component from ComponentFactory for exiting the game and reading SDK
 * version, game id, token and user name. Each getter returns null, and exit does nothing, until
 * init has set the component or when the factory returned null.
 */
package com.dranolix.gamesdk.bridge;

import android.content.Context;

import com.dranolix.gamesdk.callback.OUniExitCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ComponentFactory;
import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.face.IOther;
import com.ylwl.fixpatch.AntilazyLoad;

public class OtherBridge {

    private static OtherBridge instance;
    /**
     * Assigned only in init.
     */
    private IOther other;

    public OtherBridge() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Lazily creates the shared bridge on first call.
     */
    public static OtherBridge getInstance() {
        if (instance == null) {
            instance = new OtherBridge();
        }
        return instance;
    }

    public void exit(Context context, final OUniExitCallBack callBack) {
        if (other != null) {
            // Wraps the caller's callback so the component's exit notice reaches it; callBack must
            // be non-null when onExit fires.
            JHExitCallBack exitCallBack = new JHExitCallBack() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onExit() {
                    callBack.onExit();
                }
            };
            other.exit(context, exitCallBack);
        }
    }

    public String getFixSDKVersion() {
        // Null here can mean either no component or a null value from the component itself.
        return other == null ? null : other.getFixSDKVersion();
    }

    public String getGameId() {
        return other == null ? null : other.getGameId();
    }

    public String getSDKVersion() {
        return other == null ? null : other.getSDKVersion();
    }

    public String getToken() {
        return other == null ? null : other.getToken();
    }

    public String getUserName() {
        return other == null ? null : other.getUserName();
    }

    public void init() {
        // The TYPE_OTHER component is cast to IOther.
        other = (IOther) ComponentFactory.getInstance()
                .createComponent(OUniConstants.TYPE_OTHER);
    }


}

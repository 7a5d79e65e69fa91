/*
 * Runs the authentication step through an IAuth component supplied by ComponentFactory. startAuth
 * first saves the caller's callback in AuthCallbackHolder, then asks ActionDialogManager to run
 * its update flow; when that flow reports back, it fills a JHAuthInfo from OUniApi settings and
 * calls the component's auth. The component's success or failure is routed back through whatever
 * callback the holder has at that moment, not through the startAuth parameter directly. init must
 * run before startAuth or isAuthed can reach the component.
 */
package com.dranolix.gamesdk.bridge;

import android.content.Context;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ActionDialogManager;
import com.dranolix.gamesdk.manager.AuthCallbackHolder;
import com.dranolix.gamesdk.manager.ComponentFactory;
import com.raldanor.juhe.bean.JHAuthInfo;
import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.face.IAuth;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 功能说明：认证组件
 */

public class AuthBridge {

    private static AuthBridge instance;

    /**
     * Set only by init; while null, startAuth fails at once and isAuthed returns false.
     */
    private IAuth auth;

    public AuthBridge() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static AuthBridge getInstance() {
        if (instance == null) {
            instance = new AuthBridge();
        }
        return instance;
    }

    /**
     * Fails at once through the callback when init() has not produced an IAuth. Otherwise stores
     * the caller callback, runs the update flow and starts auth when that flow reports
     * back.
     */
    public void startAuth(final Context context, final OUniAuthCallBack authCallBack) {
        if (auth == null) {
            // authCallBack must be non-null here, since it is called directly.
            authCallBack.onAuthFailed();
            return;
        }
        // Stored before the update flow starts, so the holder already has this callback when
        // results arrive.
        AuthCallbackHolder.getInstance().setAuthCallBack(authCallBack);
        ActionDialogManager.getInstance()
                .startUpdateFlow(context, new OUniActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int resultCode, Object data) {
                // resultCode and data from the update flow are not read, so authentication starts
                // whatever the flow reported.
                JHAuthCallBack jhAuthCallBack = new JHAuthCallBack() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onAuthFailed() {
                        // Reads the holder at delivery time, so a second startAuth before this
                        // fires redirects the result to the newer callback.
                        AuthCallbackHolder.getInstance().getAuthCallBack().onAuthFailed();
                    }

                    @Override
                    public void onAuthSuccess() {
                        AuthCallbackHolder.getInstance().getAuthCallBack().onAuthSuccess();
                    }
                };
                JHAuthInfo jhAuthInfo = new JHAuthInfo();
                jhAuthInfo.setAppVersion(OUniApi.getAppVersion());
                jhAuthInfo.setChannelKey(OUniApi.getChannelKey());
                // Non-string settings are passed as text via String.valueOf, for example a debug
                // flag of true becomes "true".
                jhAuthInfo.setDebug(String.valueOf(OUniApi.isDebug()));
                jhAuthInfo.setDeepChannel(OUniApi.getDeepChannel());
                jhAuthInfo.setFullScreen(String.valueOf(OUniApi.getFullScreen()));
                jhAuthInfo.setGameId(OUniApi.getGameId());
                jhAuthInfo.setGameName(OUniApi.getGameName());
                jhAuthInfo.setIntroduction(OUniApi.getIntroduction());
                jhAuthInfo.setOther(OUniApi.getOther());
                jhAuthInfo.setParam(OUniApi.getParam());
                jhAuthInfo.setPid(OUniApi.getPId());
                jhAuthInfo.setPKey(OUniApi.getPKey());
                // The resource path comes from the context given to startAuth, captured by this
                // inner class.
                jhAuthInfo.setResApkPath(OUniApi.getFixResDir(context));
                jhAuthInfo.setScreenType(String.valueOf(OUniApi.getScreenType()));
                jhAuthInfo.setSourceId(OUniApi.getSourceId());
                jhAuthInfo.setSwitch(String.valueOf(OUniApi.getAccountSwitch()));
                auth.auth(context, jhAuthInfo, jhAuthCallBack);
            }
        }, OUniApi.getAppVersion(),
                        OUniApi.getDeepChannel());
    }

    public void init() {
        // The TYPE_AUTH component is cast to IAuth.
        auth = (IAuth) ComponentFactory.getInstance().createComponent(OUniConstants.TYPE_AUTH);
    }

    public boolean isAuthed() {
        return auth == null ? false : auth.isAuthed();
    }
}

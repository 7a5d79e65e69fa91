/*
 * Implements IOther by passing each call unchanged to the shared DKPSDK instance, so exit
 * handling, version strings, game id, user name, token, WeChat app id and share results all come
 * from that one object's state.
 */
package com.dranolix.bridgecsdk;

import android.content.Context;

import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.face.IOther;

public class DKPOther implements IOther {
    @Override
    public void exit(Context context, JHExitCallBack exitCallBack) {
        DKPSDK.getInstance().exit(context,exitCallBack);
    }

    @Override
    public String getSDKVersion() {
        return DKPSDK.getInstance().getSDKVersion();
    }

    @Override
    public String getFixSDKVersion() {
        return DKPSDK.getInstance().getFixSDKVersion();
    }

    @Override
    public String getGameId() {
        return DKPSDK.getInstance().getGameId();
    }

    @Override
    public String getUserName() {
        return DKPSDK.getInstance().getUserName();
    }

    @Override
    public String getToken() {
        return DKPSDK.getInstance().getToken();
    }

    @Override
    public String getWXAppId() {
        return DKPSDK.getInstance().getWXAppId();
    }

    @Override
    public void wxShareResult(int errorCode) {
        DKPSDK.getInstance().wxShareResult(errorCode);
    }
}

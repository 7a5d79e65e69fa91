/*
 * Adapts the JH auth interface to DKPSDK, passing the request and its callback straight through.
 */
package com.dranolix.bridgecsdk;

import android.app.Activity;
import android.content.Context;

import com.raldanor.juhe.bean.JHAuthInfo;
import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.face.IAuth;

public class DKPAuth implements IAuth {
    @Override
    public void auth(Context context, JHAuthInfo authInfo, JHAuthCallBack authCallBack) {
        // The Context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        DKPSDK.getInstance().auth((Activity) context, authInfo, authCallBack);
    }

    @Override
    public boolean isAuthed() {
        return DKPSDK.getInstance().isAuthed();
    }
}

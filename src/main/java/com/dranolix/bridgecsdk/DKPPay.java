/*
 * Adapts the JH pay interface to DKPSDK, passing the activity, pay info and callback through
 * unchanged.
 */
package com.dranolix.bridgecsdk;

import android.app.Activity;

import com.raldanor.juhe.bean.JHPayInfo;
import com.raldanor.juhe.callback.JHPayCallBack;
import com.raldanor.juhe.face.IPay;

public class DKPPay implements IPay {
    @Override
    public void Pay(Activity activity, JHPayInfo payInfo, JHPayCallBack payCallBack) {
        DKPSDK.getInstance().pay(activity, payInfo, payCallBack);
    }
}

/*
 * Channel payment: Pay takes the current Activity and a JHPayInfo order, and reports through
 * JHPayCallBack.
 */
package com.raldanor.juhe.face;

import android.app.Activity;

import com.raldanor.juhe.bean.JHPayInfo;
import com.raldanor.juhe.callback.JHPayCallBack;

/**
 * 渠道插件：支付（类型3）
 */
public interface IPay {
    void Pay(Activity activity, JHPayInfo payInfo, JHPayCallBack payCallBack);
}

/*
 * Stand-in for the Huo channel SDK (com.huosdk.gamesdk), which no registry serves: only the members
 * TongShiWL_SDK calls. Not the real SDK.
 */
package com.huosdk.gamesdk.listener;

import com.huosdk.gamesdk.model.PaymentCallbackInfo;
import com.huosdk.gamesdk.model.PaymentErrorMsg;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo paymentInfo);
    void paymentError(PaymentErrorMsg msg);
}

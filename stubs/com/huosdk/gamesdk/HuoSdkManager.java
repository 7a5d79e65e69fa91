/*
 * Stand-in for the Huo channel SDK (com.huosdk.gamesdk), which no registry serves: only the members
 * TongShiWL_SDK calls. It shows no UI: sign-in answers at once with a member made from the call
 * (the app's package and a sequence number) and a fresh token; billing answers unpaid unless a
 * test's own call to setPaymentAnswer says otherwise. Answers come on the main thread, as the
 * SDK's listeners expect. Not the real SDK.
 */
package com.huosdk.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.listener.OnPaymentListener;
import com.huosdk.gamesdk.listener.SubmitRoleInfoCallBack;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;
import com.huosdk.gamesdk.model.PaymentCallbackInfo;
import com.huosdk.gamesdk.model.PaymentErrorMsg;
import com.huosdk.gamesdk.model.RoleInfo;

import java.util.UUID;

public class HuoSdkManager {
    public static final int PAY_UNPAID = -2;

    private static HuoSdkManager instance;
    private static boolean paymentPaid;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String appPackage;
    private int loginCount;
    private boolean loggedIn;
    // One listener of each kind: a second init replaces the first, so no answer comes twice.
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;

    public static synchronized HuoSdkManager getInstance() {
        if (instance == null) {
            instance = new HuoSdkManager();
        }
        return instance;
    }

    /** Test hook: whether the next payments are answered as paid. The default is unpaid. */
    public static void setPaymentAnswer(boolean paid) {
        paymentPaid = paid;
    }

    public void initSdk(Activity activity, final OnInitSdkListener listener) {
        appPackage = activity.getPackageName();
        main.post(() -> listener.initSuccess("0", appPackage));
    }

    public void addLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void addLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void setFloatInitXY(int x, int y) {
    }

    public void showLogin(boolean isShowQuickLogin) {
        main.post(() -> {
            if (loginListener == null) {
                return;
            }
            if (appPackage == null) {
                LoginErrorMsg error = new LoginErrorMsg();
                error.code = -1;
                error.msg = "sdk not initialised";
                loginListener.loginError(error);
                return;
            }
            LogincallBack user = new LogincallBack();
            user.mem_id = appPackage + "." + (++loginCount);
            user.uid = user.mem_id;
            user.user_token = UUID.randomUUID().toString().replace("-", "");
            loggedIn = true;
            loginListener.loginSuccess(user);
        });
    }

    public void logout() {
        main.post(() -> {
            if (logoutListener == null) {
                return;
            }
            if (loggedIn) {
                loggedIn = false;
                logoutListener.logoutSuccess(1, "logout success", "");
            } else {
                logoutListener.logoutError(-1, "not logged in", "");
            }
        });
    }

    /** Logs the member out and opens the sign-in again, as the SDK's own switch does. */
    public void switchAccount() {
        logout();
        showLogin(true);
    }

    public void showPay(final CustomPayParam param, final OnPaymentListener listener) {
        final boolean paid = paymentPaid;
        main.post(() -> {
            if (param.getCp_order_id() == null || param.getProduct_price() == null || param.getRole() == null) {
                listener.paymentError(error(-1, "incomplete order"));
            } else if (!loggedIn) {
                listener.paymentError(error(-1, "not logged in"));
            } else if (paid) {
                listener.paymentSuccess(new PaymentCallbackInfo());
            } else {
                listener.paymentError(error(PAY_UNPAID, "unpaid " + param.getCp_order_id()));
            }
        });
    }

    public void setRole(RoleInfo role, final SubmitRoleInfoCallBack callBack) {
        final boolean complete = role.isComplete();
        main.post(() -> {
            if (complete) {
                callBack.submitSuccess();
            } else {
                callBack.submitFail("role id and server id are needed");
            }
        });
    }

    public void recycle() {
        loginListener = null;
        logoutListener = null;
    }

    private static PaymentErrorMsg error(int code, String msg) {
        PaymentErrorMsg error = new PaymentErrorMsg();
        error.code = code;
        error.msg = msg;
        return error;
    }
}

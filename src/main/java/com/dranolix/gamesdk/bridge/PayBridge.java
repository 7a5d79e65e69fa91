/*
 * Starts a payment through an IPay component from ComponentFactory after throttling and validating
 * the request. A static timestamp blocks a second order within 2 seconds of the last accepted
 * attempt, and CheckUtil rejects invalid parameters with a toast. Before calling the provider it
 * sets the pay_interface_status flag through StatusHelper to true; every provider result sets it
 * back to false, clears the timestamp and passes the result to the caller.
 */
package com.dranolix.gamesdk.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.dranolix.gamesdk.callback.OUniPayCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ComponentFactory;
import com.dranolix.gamesdk.model.params.OUniPayParams;
import com.dranolix.gamesdk.utils.CheckUtil;
import com.dranolix.gamesdk.utils.OUniToastUtil;
import com.dranolix.gamesdk.utils.StatusHelper;
import com.raldanor.juhe.bean.JHPayInfo;
import com.raldanor.juhe.callback.JHPayCallBack;
import com.raldanor.juhe.face.IPay;
import com.ylwl.fixpatch.AntilazyLoad;

public class PayBridge {

    /**
     * -1 means no throttle is active; static, so shared by every PayBridge instance.
     */
    private static long lastPayTime = -1;
    private static PayBridge instance;
    private IPay payProvider;

    public PayBridge() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static PayBridge getInstance() {
        if (instance == null) {
            instance = new PayBridge();
        }
        return instance;
    }

    public void startPay(final Activity activity, OUniPayParams params,
                         final OUniPayCallBack callBack) {
        // A missing provider or activity returns without calling callBack, so the caller hears
        // nothing.
        if (payProvider == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Example: last attempt at 10,000 ms and now 11,500 ms gives 1,500 < 2,000, so the order
        // is refused; at 12,000 ms the difference is 2,000 and the order proceeds.
        if (lastPayTime != -1 && (System.currentTimeMillis() - lastPayTime < 2_000)) {
            OUniToastUtil.showToast("2秒内只能产生一笔订单!", activity);
            if (callBack != null) {
                callBack.onPayCancel();
            }
            return;
        }
        // Recorded before validation, so a retry within 2 s after invalid parameters is also
        // refused.
        lastPayTime = System.currentTimeMillis();
        String message = CheckUtil.checkPayParamsValid(params);
        // checkPayParamsValid returns an empty or null message when params pass; any other text is
        // shown to the user.
        if (!TextUtils.isEmpty(message)) {
            OUniToastUtil.showToast(message, activity);
            if (callBack != null) {
                callBack.onPayCancel();
            }
            return;
        }
        // Set only after both checks pass; the callbacks below set it back to false.
        StatusHelper.getInstance(activity).
            saveBooleanKey("pay_interface_status", true);
        JHPayCallBack payCallBack = new JHPayCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onPayCancel() {
                StatusHelper.getInstance(activity).
                    saveBooleanKey("pay_interface_status", false);
                // Clearing the timestamp lets the next order start at once instead of waiting out
                // the 2-second window.
                lastPayTime = -1;
                if (callBack != null) {
                    callBack.onPayCancel();
                }
            }

            @Override
            public void onPayChecking() {
                StatusHelper.getInstance(activity).
                    saveBooleanKey("pay_interface_status", false);
                lastPayTime = -1;
                if (callBack != null) {
                    callBack.onPayChecking();
                }
            }

            @Override
            public void onPayFailed() {
                StatusHelper.getInstance(activity).
                    saveBooleanKey("pay_interface_status", false);
                lastPayTime = -1;
                if (callBack != null) {
                    callBack.onPayFailed();
                }
            }

            @Override
            public void onPaySuccess() {
                StatusHelper.getInstance(activity).
                    saveBooleanKey("pay_interface_status", false);
                lastPayTime = -1;
                if (callBack != null) {
                    callBack.onPaySuccess();
                }
            }
        };
        // Copies the caller's order fields one to one into the provider's pay bean.
        JHPayInfo payInfo = new JHPayInfo();
        payInfo.setUsername(params.getUsername());
        payInfo.setUserId(params.getUserid());
        payInfo.setGameName(params.getGamename());
        payInfo.setAmount(params.getAmount());
        payInfo.setOrderId(params.getOrderid());
        payInfo.setOrderTime(params.getOrderTime());
        payInfo.setProductName(params.getProductname());
        payInfo.setProductDesc(params.getProductDesc());
        payInfo.setRoleId(params.getRolenid());
        payInfo.setRoleName(params.getRolename());
        payInfo.setGameServerId(params.getGameServerId());
        payInfo.setGameServerName(params.getGameServerName());
        payInfo.setExtra(params.getExtra());
        payProvider.Pay(activity, payInfo, payCallBack);
    }

    public void init() {
        // The TYPE_PAY component is cast to IPay.
        payProvider = (IPay) ComponentFactory.getInstance()
                .createComponent(OUniConstants.TYPE_PAY);
    }
}

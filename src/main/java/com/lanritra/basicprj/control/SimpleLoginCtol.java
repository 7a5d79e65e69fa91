/*
 * Runs the game-side login: login shows a loading dialog, reads the device id, and passes the
 * openid, token, login time and device id to DeepLoginControl, whose result comes back to
 * deepActionCallBack. On success the callback stores the token and username in UserHelper, shows
 * the float view, may show a notice dialog and start an optional login check, then calls
 * loginSuccess. On failure it clears the login state and calls loginFaild. Both outcomes close the
 * loading dialog.
 */
package com.lanritra.basicprj.control;

import android.app.Activity;
import android.widget.Toast;

import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.LoginResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.SwitchConstants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.manager.DialogManager;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.TelephoneUtil;

public class SimpleLoginCtol {
    private Activity mActivity;

    private LoginCallBack mCallback;

    /**
     * Kept so that a new login can cancel the previous request if it has not finished.
     */
    private DeepLoginControl mDeepLoginControl;

    public SimpleLoginCtol(final Activity activity, LoginCallBack callback) {
        mActivity = activity;
        mCallback = callback;
    }

    private ActionCallBack deepActionCallBack = new ActionCallBack() {

        public void onActionResult(int actionCode, Object data) {
            if (actionCode == CsdkViewInf.ACTION_SUCCESS) {
                // On success the data is cast to LoginResponse. Its token and username form the
                // user stored for the rest of the SDK.
                LoginResponse resultVo = (LoginResponse) data;

                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setToken(resultVo.getToken());
                userInfoBean.setUsername(resultVo.getUsername());
                UserHelper.setUserInfo(userInfoBean);

                MainSDK.showFloatView(mActivity);

                NoticeBean noticeBean = UserHelper.getNoticeBean();
                // The cached notice is shown here only when its showWhere is 1 and the activity
                // exists and is not destroyed.
                if (noticeBean != null && noticeBean.getShowWhere() == 1
                        && mActivity != null && !mActivity.isDestroyed()) {
                    DialogManager.getInstance().showNoticeDialog(mActivity, noticeBean, null);
                }

                // The check does not gate the login. loginSuccess below is called without waiting,
                // and a failed check only logs and shows a toast.
                if (SwitchConstants.openCheckLogin) {
                    CheckLoginControl checkLoginControl = new CheckLoginControl(mActivity);
                    checkLoginControl.checkLogin(CsdkContants.PID, resultVo.getToken(), new ActionCallBack() {
                        @Override
                        public void onActionResult(int actionCode, Object result) {
                            if (actionCode != CsdkViewInf.ACTION_SUCCESS) {
                                LogUtil.e("登录验证失败！-->" + result);
                                Toast.makeText(mActivity, "登录验证失败！", Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                }
                mCallback.loginSuccess(userInfoBean);
            } else {
                // On failure, the float view is closed, the channel logged out while a user stored
                // by an earlier login still stands, and the user is cleared before the game is told
                // through loginFaild.
                MainSDK.closeFloatView(mActivity);
                MainSDK.logout(mActivity);
                UserHelper.setUserInfo(null);

                // The failure data is cast to String and passed on with code 0.
                mCallback.loginFaild(0, (String) data);
            }

            // This runs after either branch and closes the dialog opened in login.
            DialogManager.getInstance().closeLoadingDialog();
        }
    };

    public void login(String openid,
                      String token,
                      String logintime) {
        if (mDeepLoginControl != null) {
            mDeepLoginControl.cancelTask();
        }

        // For a null or destroyed activity, the loading dialog is skipped but the request still
        // goes ahead.
        if (mActivity != null && !mActivity.isDestroyed()) {
            DialogManager.getInstance().showLoadingDialog(mActivity, "登录中...");
        } else {
            LogUtil.e("login activity is destroyed !");
        }

        // A new control is made for each call, after any pending task of the old one has been
        // cancelled above.
        mDeepLoginControl = new DeepLoginControl(mActivity);

        String deviceId = TelephoneUtil.getDeviceId(mActivity);

        mDeepLoginControl.deepLogin(openid, token, logintime, deviceId, deepActionCallBack);
    }

}

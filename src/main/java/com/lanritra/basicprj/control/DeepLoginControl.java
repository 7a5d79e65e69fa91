/*
 * Performs the login request with openid, token, login time and imei on a BaseAsyncTask and
 * reports through ActionCallBack. deepLogin cancels any unfinished earlier task and calls
 * RequestApi.deepLogin in the background. It hands the LoginResponse to the callback when its
 * state is "1"; otherwise the callback gets REQUEST_FAIL with the message.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseAsyncTask;
import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.bean.response.LoginResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.common.ResponseConstants;
import com.lanritra.basicprj.utils.TelephoneUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class DeepLoginControl extends BaseControl {
    private BaseAsyncTask mBaseAsyncTask;
    /**
     * Replaced on each deepLogin call and read only in onResponse, so a null callback is allowed
     * and simply skipped.
     */
    private ActionCallBack mActionCallBack;

    public DeepLoginControl(Context context) {
        super(context);
    }

    /**
     * 调用login接口
     */
    public void deepLogin(final String openid,final String token,final String logintime,final String imei, final ActionCallBack actionCallBack) {
        mActionCallBack = actionCallBack;
        cancelTask();
        mBaseAsyncTask = new BaseAsyncTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Object doInBackground() throws BaseYLException {
                LoginResponse baseResponse = null;
                try {
                    // The four strings go to RequestApi.deepLogin in this order; any exception is
                    // printed and rethrown as a BaseYLException with a fixed login-failure
                    // message.
                    baseResponse = (LoginResponse) RequestApi.deepLogin(LoginResponse.class, openid,token,logintime,imei);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseYLException("深度登录失败！");
                }
                return baseResponse;
            }

            @Override
            public void onResponse(int code, String msg, Object data) {
                if (code == ResponseConstants.REQUEST_SUCCESS) {
                    LoginResponse resultVo = (LoginResponse) data;
                    // Only state "1" is success; a null result goes to the fail branch, while a
                    // null state throws from equals since nothing here catches it.
                    if (resultVo != null && resultVo.getState().equals("1")) {

                        if (mActionCallBack != null) {
                            mActionCallBack.onActionResult(ResponseConstants.REQUEST_SUCCESS, resultVo);
                        }
                    } else {

                        if (mActionCallBack != null) {
                            mActionCallBack.onActionResult(ResponseConstants.REQUEST_FAIL, msg);
                        }
                    }
                } else {
                    if (mActionCallBack != null) {
                        mActionCallBack.onActionResult(ResponseConstants.REQUEST_FAIL, msg);
                    }
                }
            }


        });
        // From API 11 on, the thread pool keeps this task from waiting behind other tasks in the
        // serial queue of execute().
        if (TelephoneUtil.hasHoneycomb()) {
            mBaseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mBaseAsyncTask.execute();
        }
    }

    /**
     * 取消task
     */
    public void cancelTask() {
        if (null != mBaseAsyncTask && mBaseAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mBaseAsyncTask.onCancel();
        }
    }
}

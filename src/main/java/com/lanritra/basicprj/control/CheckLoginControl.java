/*
 * Sends a login token check on a BaseAsyncTask and reports the outcome through an optional
 * ActionCallBack. Each checkLogin call first cancels any unfinished earlier task, then starts a
 * new one whose background step calls RequestApi.checkLogin and whose response step passes the
 * whole ResultWrapper on success.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseAsyncTask;
import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.bean.response.ResultWrapper;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.common.ResponseConstants;
import com.lanritra.basicprj.utils.TelephoneUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class CheckLoginControl extends BaseControl {
    private BaseAsyncTask mBaseAsyncTask;
    private ActionCallBack mActionCallBack;

    public CheckLoginControl(Context context) {
        super(context);
    }

    /**
     * 调用登录验证接口，不回调结果
     */
    public void checkLogin(final String pid, final String token) {
        // Passes a null callback, so the request still runs but the null checks in onResponse drop
        // its result.
        checkLogin(pid, token, null);
    }

    /**
     * 调用登录验证接口
     */
    public void checkLogin(final String pid, final String token, final ActionCallBack actionCallBack) {
        mActionCallBack = actionCallBack;
        // Cancels the previous task before mBaseAsyncTask is replaced; once the field is replaced,
        // the old task can no longer be reached.
        cancelTask();
        mBaseAsyncTask = new BaseAsyncTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Object doInBackground() throws BaseYLException {
                ResultWrapper baseResponse = null;
                try {
                    baseResponse = (ResultWrapper) RequestApi.checkLogin(ResultWrapper.class, pid, token);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseYLException("登录验证失败！");
                }
                return baseResponse;
            }

            @Override
            public void onResponse(int code, String msg, Object data) {
                if (code == ResponseConstants.REQUEST_SUCCESS) {
                    ResultWrapper resultVo = (ResultWrapper) data;
                    // Only state "1" counts as success; a null state throws from equals here,
                    // since this method has no catch.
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
        // On API 11 and up the thread pool is used, so the task does not wait behind others in the
        // serial default of execute().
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

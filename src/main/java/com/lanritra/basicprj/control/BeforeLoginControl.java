/*
 * Runs the pre-login channel token check off the main thread and reports it through
 * ActionCallBack. beforeLoginGet builds a BaseAsyncTask whose background step calls
 * RequestApi.beforeLogin and whose response step turns the bean's state into REQUEST_SUCCESS with
 * the bean's data, or into REQUEST_FAIL with a message. cancelTask acts on the stored task while
 * it is unfinished.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseAsyncTask;
import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.bean.response.BeforeLoginDataBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.common.ResponseConstants;
import com.lanritra.basicprj.utils.TelephoneUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class BeforeLoginControl extends BaseControl {
    private BaseAsyncTask mBaseAsyncTask;
    /**
     * The response step reads this field, not the argument, so a later beforeLoginGet call
     * redirects a pending result to the newer callback.
     */
    private ActionCallBack mActionCallBack;

    public BeforeLoginControl(Context context) {
        super(context);
    }

    /**
     * 调用beforeLogin接口
     */
    public void beforeLoginGet(final String channelToken, final ActionCallBack actionCallBack) {
        // Unlike the other controls, no cancelTask call comes first here, so an earlier task keeps
        // running and only the newest one stays reachable through cancelTask.
        mActionCallBack = actionCallBack;
        mBaseAsyncTask = new BaseAsyncTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Object doInBackground() throws BaseYLException {
                BeforeLoginDataBean beforeLoginBean = null;
                // Failures are printed and swallowed, so the task returns null instead of
                // throwing; a null result ends in REQUEST_FAIL either way below.
                try {
                    beforeLoginBean = (BeforeLoginDataBean) RequestApi.beforeLogin(BeforeLoginDataBean.class, channelToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return beforeLoginBean;
            }

            @Override
            public void onResponse(int code, String msg, Object data) {
                // Examples: state "1" gives success with getData(), state "0" gives failure with
                // msg, and a null state throws on equals and is caught, giving failure with the
                // fixed parse-error message.
                try {
                    if (code == ResponseConstants.REQUEST_SUCCESS) {
                        BeforeLoginDataBean resultVo = (BeforeLoginDataBean) data;
                        if (resultVo != null && resultVo.getState().equals("1")) {
                            if (mActionCallBack != null) {
                                mActionCallBack.onActionResult(ResponseConstants.REQUEST_SUCCESS, resultVo.getData());
                            }
                            return;
                        } else {
                            if (mActionCallBack != null) {
                                mActionCallBack.onActionResult(ResponseConstants.REQUEST_FAIL, msg);
                            }
                            return;
                        }
                    } else {
                        if (mActionCallBack != null) {
                            mActionCallBack.onActionResult(ResponseConstants.REQUEST_FAIL, msg);
                        }
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (mActionCallBack != null) {
                        mActionCallBack.onActionResult(ResponseConstants.REQUEST_FAIL, "数据解析异常");
                    }
                }
            }


        });
        // From API 11 on, execute() runs tasks one at a time, so the thread pool lets this request
        // run alongside others.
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

/*
 * Fetches notice data from the server on a background task, caches a notice that has a non-empty
 * URL in UserHelper, and reports the result through an ActionCallBack. getAdDataMsg builds and
 * starts a BaseAsyncTask whose onResponse does the caching and the callback. cancelTask stops that
 * task if it has not finished.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanritra.basicprj.base.BaseAsyncTask;
import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.bean.response.NoticeResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.common.ResponseConstants;
import com.lanritra.basicprj.common.SwitchConstants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.utils.TelephoneUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class GetAdDataControl extends BaseControl {

    private BaseAsyncTask mBaseAsyncTask;

    private ActionCallBack mActionCallBack;

    public GetAdDataControl(Context context) {
        super(context);
    }

    /**
     * Each call replaces mBaseAsyncTask with a new task, so cancelTask reaches only the latest
     * one.
     */
    public void getAdDataMsg(ActionCallBack actionCallBack) {
        mActionCallBack = actionCallBack;
        mBaseAsyncTask = new BaseAsyncTask(mContext, new RequestCallBack() {
            public void onPreExecute() {
            }

            public Object doInBackground() throws BaseYLException {
                try {
                    return RequestApi.getNoticeData(NoticeResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the request is printed and rethrown as a BaseYLException
                    // with a fixed message.
                    throw new BaseYLException("广告信息获取失败！");
                }

            }

            public void onResponse(int resultCode, String msg, Object result) {
                try {
                    if (resultCode == ResponseConstants.REQUEST_SUCCESS) {
                        NoticeResponse noticeResponse = (NoticeResponse) result;
                        if (noticeResponse != null && noticeResponse.getData() != null) {
                            // Only a notice whose URL is non-empty is cached for later display. An
                            // empty or null URL leaves the previously cached notice as it was.
                            if (!TextUtils.isEmpty(noticeResponse.getData().getUrl())) {
                                UserHelper.setNoticeBean(noticeResponse.getData());
                            }
                        }

                        // Success is reported even when nothing was cached, and the notice data
                        // passed on may be null. If the result itself is null, getData() throws
                        // and the catch below reports ACTION_FAIL instead.
                        if (mActionCallBack != null) {
                            mActionCallBack.onActionResult(CsdkViewInf.ACTION_SUCCESS,
                                    noticeResponse.getData());
                        }
                    } else {
                        if (mActionCallBack != null) {
                            // Failure carries an empty string, not null, as its data.
                            mActionCallBack.onActionResult(CsdkViewInf.ACTION_FAIL, "");
                        }
                    }
                } catch (Exception e) {
                    // Stack traces are printed only when LOG_SWITCH is on. The caller still gets
                    // ACTION_FAIL either way.
                    if (SwitchConstants.LOG_SWITCH) e.printStackTrace();
                    if (mActionCallBack != null) {
                        mActionCallBack.onActionResult(CsdkViewInf.ACTION_FAIL, "");
                    }

                }
            }
        });
        // When hasHoneycomb is true, the task runs on AsyncTask's shared thread pool instead of
        // the default serial executor.
        if (TelephoneUtil.hasHoneycomb()) {
            mBaseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mBaseAsyncTask.execute();
        }
    }

    public void cancelTask() {
        if (mBaseAsyncTask != null && mBaseAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mBaseAsyncTask.onCancel();
        }
    }
}

/*
 * Reports a game role's details to the server on a background task and turns the reply into an
 * ActionCallBack result. submitRoleData cancels any unfinished earlier task, builds a
 * BaseAsyncTask whose doInBackground calls RequestApi.deepSubmitGameData and whose onResponse maps
 * the outcome to ACTION_SUCCESS or ACTION_FAIL, then starts it. The task and the callback are kept
 * in fields so that cancelTask can reach a pending request.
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
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.utils.TelephoneUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

/**
 * Role data is reported
 */

public class DeepSubmitRoleControl extends BaseControl {

    /**
     * Most recent task, kept so the next submission or cancelTask can stop it while it is still
     * running.
     */
    private BaseAsyncTask mBaseAsyncTask;

    private ActionCallBack mActionCallBack;

    public DeepSubmitRoleControl(Context context) {
        super(context);
    }

    /**
     * Role data is reported
     *
     * @param userName
     * @param level
     * @param roleId
     * @param roleName
     * @param serverNum
     * @param serverName
     * @param actionCallBack
     */
    public void submitRoleData(final String userName,
                               final String level,
                               final String roleId,
                               final String roleName,
                               final String serverNum,
                               final String serverName,
                               ActionCallBack actionCallBack) {
        // The response handler reads this field when the reply arrives, so the newest callback
        // also receives the result of any older task that still completes.
        mActionCallBack = actionCallBack;

        // An earlier task that has not finished is cancelled before the field is overwritten by
        // the new one.
        cancelTask();

        mBaseAsyncTask = new BaseAsyncTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Object doInBackground() throws BaseYLException {
                try {
                    return RequestApi.deepSubmitGameData(ResultWrapper.class,
                            userName, level, roleId, roleName, serverNum, serverName);
                } catch (Exception e) {
                    // Any exception from the request call surfaces as a BaseYLException with a
                    // fixed message, and the original exception is dropped.
                    throw new BaseYLException("提交角色信息失败！");
                }
            }

            @Override
            public void onResponse(int resultCode, String msg, Object result) {
                // Success needs both a REQUEST_SUCCESS code and a ResultWrapper whose state is
                // "1". For example, a successful request with state "0" still reports ACTION_FAIL
                // with null data.
                if (resultCode == ResponseConstants.REQUEST_SUCCESS) {
                    ResultWrapper resultVo = (ResultWrapper) result;
                    if (resultVo != null && resultVo.getState().equals("1")) {
                        if (mActionCallBack != null) {
                            mActionCallBack.onActionResult(CsdkViewInf.ACTION_SUCCESS, resultVo);
                        }
                    } else {
                        if (mActionCallBack != null) {
                            mActionCallBack.onActionResult(CsdkViewInf.ACTION_FAIL, null);
                        }
                    }

                } else {
                    if (mActionCallBack != null) {
                        mActionCallBack.onActionResult(CsdkViewInf.ACTION_FAIL, null);
                    }
                }
            }
        });

        // When hasHoneycomb is true, the task runs on AsyncTask's shared thread pool, so it is not
        // queued behind other AsyncTasks on the default serial executor.
        if (TelephoneUtil.hasHoneycomb()) {
            mBaseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mBaseAsyncTask.execute();
        }
    }

    /**
     * Only a task that exists and is not FINISHED is cancelled, so calling this twice, or before
     * any submission, does nothing.
     */
    public void cancelTask() {
        if (mBaseAsyncTask != null && mBaseAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mBaseAsyncTask.onCancel();
        }
    }
}

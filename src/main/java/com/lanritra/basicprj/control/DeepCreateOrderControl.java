/*
 * Requests a new pay order for a PayOrderInfoBean on a BaseAsyncTask and reports the result
 * through ActionCallBack. deepCreateOrder cancels any unfinished earlier task and runs
 * RequestApi.deepCreateOrder in the background. On state "1" it passes the DeepCreateResponse
 * itself to the callback; any other state, a null result or a failing code yields REQUEST_FAIL
 * with the message.
 */
package com.lanritra.basicprj.control;

import android.content.Context;
import android.os.AsyncTask;

import com.lanritra.basicprj.base.BaseAsyncTask;
import com.lanritra.basicprj.base.BaseControl;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.common.ResponseConstants;
import com.lanritra.basicprj.utils.TelephoneUtil;
import com.lanritra.basicprj.utils.http.RequestApi;

public class DeepCreateOrderControl extends BaseControl {
    private BaseAsyncTask mBaseAsyncTask;
    /**
     * Read when the response arrives, not captured at call time, so it holds the callback of the
     * latest deepCreateOrder call.
     */
    private ActionCallBack mActionCallBack;

    public DeepCreateOrderControl(Context context) {
        super(context);
    }

    /**
     * 调用创建订单接口
     */
    public void deepCreateOrder(final PayOrderInfoBean mPayOrderInfo, final ActionCallBack actionCallBack) {
        mActionCallBack = actionCallBack;
        cancelTask();
        mBaseAsyncTask = new BaseAsyncTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Object doInBackground() throws BaseYLException {
                DeepCreateResponse baseResponse = null;
                try {
                    // The caught exception is dropped without printing; only the fixed
                    // order-failure message goes on in the BaseYLException.
                    baseResponse = (DeepCreateResponse) RequestApi.deepCreateOrder(DeepCreateResponse.class, mPayOrderInfo);
                } catch (Exception e) {
                    throw new BaseYLException("创建订单失败！");
                }
                return baseResponse;
            }

            @Override
            public void onResponse(int code, String msg, Object data) {
                if (code == ResponseConstants.REQUEST_SUCCESS) {
                    DeepCreateResponse resultVo = (DeepCreateResponse) data;
                    // A null state throws from equals here, as this method has no catch.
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
        // The thread-pool executor is used from API 11 on, where execute() would queue this task
        // behind others.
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

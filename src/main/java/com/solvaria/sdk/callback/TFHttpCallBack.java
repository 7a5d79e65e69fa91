/*
 * Receives a request's outcome as JSON, through onSuccess or onFailure.
 */
package com.solvaria.sdk.callback;

import org.json.JSONObject;

/**
 * TF SDK 请求与结果回调
 */
public interface TFHttpCallBack {
    void onSuccess(JSONObject result);

    void onFailure(JSONObject result);
}

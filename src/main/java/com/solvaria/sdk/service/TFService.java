/*
 * Runs once per start intent on IntentService's worker thread. It builds an online-time report
 * from static fields in TFAppInfo and posts it through SdkToServerService.UpDataOnlineTime.
 */
package com.solvaria.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solvaria.sdk.TFSDK;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service方法：用于处理后台上报在线时长
 */

public class TFService extends IntentService {
    private static final String STAG =  TFService.class.getSimpleName();

    public TFService() {
        super(STAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.w(TFAppInfo.TAG,"tfservice handleIntent");

        JSONObject playTime = new JSONObject();
        try {
            playTime.put("app_id",TFAppInfo.CP_APPID);
            playTime.put("channel",TFAppInfo.CHANNEL_ID);//channel_id
            playTime.put("account_id",TFAppInfo.ACCOUNT_ID);
            playTime.put("online_time",TFAppInfo.ONLINE_TIME);

            long time = System.currentTimeMillis();

            // 当地零点，单位为秒
            long offset = TimeZone.getDefault().getOffset(time);
            // Local midnight of today, in Unix seconds. Example with time 1,000,000,000,000 ms and
            // offset 28,800,000 ms: the sum floors to 999,993,600,000, subtracting the offset
            // gives 999,964,800,000, so date is 999,964,800.
            playTime.put("date",((time+offset)/86400000L*86400000L-offset)/1000L);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put above failed, the report is still sent with the fields added up to that point.
        SdkToServerService.UpDataOnlineTime(TFSDK.getInstance().getContext(), playTime, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d(TFAppInfo.TAG,"时间上传完毕");
            }

            @Override
            public void onFailure(JSONObject result) {

            }
        });


    }


}

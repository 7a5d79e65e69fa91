/*
 * Account login screen. Its submit button posts the typed account and password through
 * SdkToServerService.Login, and its register button registers first, then logs in with the same
 * fields. Both routes end in loginCallBack, which stores the returned token and account id in
 * TFAppInfo statics, records the login through TFAnalysis, passes a small JSON result to the
 * static tfsdkCallBack and closes the page. setCallBack must be called before the page opens.
 */
package com.lormetra.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solvaria.sdk.TFAnalysis;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.service.SdkToServerService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TF 账号登录页（tf_login=true 时由 TFSDK.login 打开）：账号密码登录或注册，成功后把
 * {"type":"2","token","nick_name","time"} 交给 TFSDK.setCallBack 传来的回调
 */
public class LoginActivity extends Activity {
    /**
     * Static so it outlives this activity; PayActivity reads it directly to report payment
     * results.
     */
    static TFHttpCallBack tfsdkCallBack;
    private EditText accountView;
    private EditText passwordView;

    public static void setCallBack(TFHttpCallBack sdkCallBack) {
        tfsdkCallBack = sdkCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime with getIdentifier, which returns 0
        // instead of failing the build when a name doesn't exist.
        setContentView(getResources().getIdentifier("tf_activity_login", "layout", getPackageName()));
        accountView = (EditText) findViewById(id("tf_login_account"));
        passwordView = (EditText) findViewById(id("tf_login_password"));
        findViewById(id("tf_login_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accountInfo is built at click time, so it carries the fields as typed at that
                // moment and a fresh timestamp.
                SdkToServerService.Login(LoginActivity.this, accountInfo(), loginCallBack);
            }
        });
        findViewById(id("tf_login_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkToServerService.Register(LoginActivity.this, accountInfo(), new TFHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // 注册成功后直接用该账号登录
                        SdkToServerService.Login(LoginActivity.this, accountInfo(), loginCallBack);
                    }

                    @Override
                    public void onFailure(JSONObject result) {
                        showMsg(result);
                    }
                });
            }
        });
    }

    /**
     * Shared by the submit path and the register-then-login path, so both finish in the same way.
     */
    private final TFHttpCallBack loginCallBack = new TFHttpCallBack() {
        @Override
        public void onSuccess(JSONObject result) {
            JSONObject msgObject = result.optJSONObject("msg");
            TFAppInfo.token = msgObject.optString("token");
            TFAppInfo.ACCOUNT_ID = msgObject.optString("account_id");
            // The username stored is the text typed in the account field, not a value from the
            // server reply.
            TFAppInfo.LOGIN_USERNAME = accountView.getText().toString();
            JSONObject logInfo = new JSONObject();
            try {
                logInfo.put("type", "2");
                logInfo.put("nick_name", msgObject.optString("nick_name"));
                logInfo.put("time", msgObject.optString("time"));
                // The token is read back from TFAppInfo, which was just set from the reply.
                logInfo.put("token", TFAppInfo.token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TFAnalysis.analysisLogin(LoginActivity.this);
            // The callback gets type "2" with nick_name, time and token, and finish then closes
            // the page.
            tfsdkCallBack.onSuccess(logInfo);
            finish();
        }

        @Override
        public void onFailure(JSONObject result) {
            showMsg(result);
        }
    };

    /**
     * Builds the request body; time is in Unix seconds, so 1,700,000,000,123 ms becomes
     * 1,700,000,000.
     */
    private JSONObject accountInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("app_id", TFAppInfo.CP_APPID);
            info.put("account", accountView.getText().toString());
            info.put("password", passwordView.getText().toString());
            info.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    private void showMsg(JSONObject result) {
        Log.e(TFAppInfo.TAG, "TF登录失败:" + result);
        // The toast shows the server's msg field, or nothing when that field is absent.
        Toast.makeText(this, result.optString("msg"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns 0 when no view id of that name exists.
     */
    private int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }
}

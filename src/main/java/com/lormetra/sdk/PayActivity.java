/*
 * Checkout page for the order held in TFPayInfo. On create it shows the product and fee, then asks
 * the server for an order number through TFSDK.getPayOrder, storing it in TFAppInfo.BILL_NO and
 * only then enabling the two payment buttons. Each button asks SdkToServerService for a payment
 * route: an object reply is handed to another app through its deeplink, and a text reply is shown
 * as HTML in the embedded WebView. Coming back from that app, or backing out of the WebView,
 * triggers an order-status query, and report sends one type "3" result through
 * LoginActivity.tfsdkCallBack and closes the page. Failures along the way are reported as unpaid
 * in the same way.
 */
package com.lormetra.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaria.sdk.TFAnalysis;
import com.solvaria.sdk.TFSDK;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.model.TFPayInfo;
import com.solvaria.sdk.service.SdkToServerService;
import com.solvaria.sdk.utils.AndroidTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TF 收银台（tf_pay=true 或后台 getPayType 选中 TF 支付时打开）：为当前 TFPayInfo 订单取订单号，
 * 提供支付宝、微信两种支付，回到本页时查询订单状态，把结果（type 3）交给 TFSDK.setCallBack 传来的回调
 */
public class PayActivity extends Activity {
    static Activity gameActivity;
    private TextView infoView;
    private Button zhifubaoButton;
    private Button weixinButton;
    private WebView payPage;
    /**
     * Set when another app was launched to pay, so onResume knows to query the order once the user
     * returns; it is cleared before the query so a later resume doesn't query again.
     */
    private boolean handedOff;

    public static void init(Activity activity) {
        gameActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("tf_activity_pay", "layout", getPackageName()));
        infoView = (TextView) findViewById(id("tf_pay_info"));
        zhifubaoButton = (Button) findViewById(id("tf_pay_zhifubao"));
        weixinButton = (Button) findViewById(id("tf_pay_weixin"));
        payPage = (WebView) findViewById(id("tf_pay_page"));
        payPage.setWebViewClient(new WebViewClient() {
            /** http(s) 链接在本页加载，其他链接属于支付应用，交给系统打开 */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Lowercasing makes the scheme check case-insensitive, and returning false lets
                // the WebView load web pages itself.
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    return false;
                }
                // Any other scheme goes to the system to open in whichever app handles it;
                // returning true keeps the WebView from trying to load it.
                handOff(url);
                return true;
            }
        });
        zhifubaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zhifubao and weixin buttons send the same routeInfo body and differ only in
                // the endpoint called.
                SdkToServerService.zhifubao(PayActivity.this, routeInfo(), routeCallBack);
            }
        });
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkToServerService.weixin(PayActivity.this, routeInfo(), routeCallBack);
            }
        });
        TFPayInfo payInfo = TFPayInfo.getInstance();
        // Set before getPayOrder below, because orderInfo reads pay_type back from TFPayInfo.
        payInfo.setPay_type(String.valueOf(TFAppInfo.PAY_TYPE));
        infoView.setText(payInfo.getProductName() + "  " + payInfo.getTotal_fee());
        TFSDK.getInstance().getPayOrder(this, orderInfo(), new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The order number arrives in the msg field and is kept in a static, so routeInfo,
                // queryStatus and report can all read it.
                TFAppInfo.BILL_NO = result.optString("msg");
                infoView.append("\n" + TFAppInfo.BILL_NO);
                // The payment buttons are enabled here, after the order number is known.
                zhifubaoButton.setEnabled(true);
                weixinButton.setEnabled(true);
            }

            @Override
            public void onFailure(JSONObject result) {
                // Without an order there is nothing to pay, so the page reports unpaid and closes.
                report(false, result.optString("msg"));
            }
        });
    }

    /** 支付宝返回支付页，在本页显示；微信返回预支付信息，其支付链接交给微信。由支付应用完成支付，回到本页再查询订单 */
    private final TFHttpCallBack routeCallBack = new TFHttpCallBack() {
        @Override
        public void onSuccess(JSONObject result) {
            Log.i(TFAppInfo.TAG, "支付信息:" + result.optString("msg"));
            // optJSONObject returns null when msg is a string rather than an object, which is how
            // the two reply shapes are told apart.
            JSONObject prepay = result.optJSONObject("msg");
            if (prepay != null) {
                handOff(prepay.optString("deeplink"));
            } else {
                // Relative links and resources in the returned HTML resolve against
                // TFAppInfo.PAYMENT_URL.
                payPage.loadDataWithBaseURL(TFAppInfo.PAYMENT_URL, result.optString("msg"), "text/html", "UTF-8", null);
                payPage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(JSONObject result) {
            report(false, result.optString("msg"));
        }
    };

    /** 交给支付应用，回到本页时查询订单状态 */
    private void handOff(String link) {
        try {
            // handedOff is set only after startActivity returns, so a failed launch leaves no
            // status query pending.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            handedOff = true;
        } catch (ActivityNotFoundException e) {
            // With no app for the link, the page stays open and the user can pick the other
            // method.
            Toast.makeText(this, "未安装支付应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first display; the flag keeps that pass from querying an order
        // that was never handed off.
        if (handedOff) {
            handedOff = false;
            queryStatus();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides the WebView and checks the order, since the user may have paid inside
        // it; with the WebView hidden, back goes to the default handling, which closes the page.
        if (payPage.getVisibility() == View.VISIBLE) {
            payPage.setVisibility(View.GONE);
            queryStatus();
        } else {
            super.onBackPressed();
        }
    }

    private void queryStatus() {
        JSONObject query = new JSONObject();
        try {
            query.put("app_id", TFAppInfo.CP_APPID);
            query.put("order_num", TFAppInfo.BILL_NO);
            query.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkToServerService.getOrderStatus(PayActivity.this, query, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject status) {
                JSONObject msg = status.optJSONObject("msg");
                // Counted as paid only when msg is an object whose status is 1; any other shape or
                // status counts as unpaid. The message passed on is the text form of that field.
                report(msg != null && msg.optInt("status") == 1, status.optString("msg"));
            }

            @Override
            public void onFailure(JSONObject status) {
                report(false, status.optString("msg"));
            }
        });
    }

    /**
     * Ends the page in every case with one result object: type "3", result as the string "true" or
     * "false", the order number and the message.
     */
    private void report(boolean paid, String msg) {
        JSONObject payResult = new JSONObject();
        try {
            payResult.put("type", "3");
            payResult.put("result", String.valueOf(paid));
            payResult.put("order_num", TFAppInfo.BILL_NO);
            payResult.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (paid) {
            // Only a paid order is recorded through TFAnalysis before success is passed on.
            TFAnalysis.analysisPay(this);
            LoginActivity.tfsdkCallBack.onSuccess(payResult);
        } else {
            LoginActivity.tfsdkCallBack.onFailure(payResult);
        }
        finish();
    }

    /**
     * Request for a new order: app id, platform, pay type and Unix-second time at the top level,
     * an order object with the game's fields from TFPayInfo, and an extra object describing the
     * device.
     */
    private JSONObject orderInfo() {
        TFPayInfo payInfo = TFPayInfo.getInstance();
        JSONObject jsonObject = new JSONObject();
        JSONObject order = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            jsonObject.put("app_id", TFAppInfo.CP_APPID);
            jsonObject.put("platform", TFAppInfo.CHANNEL_ID);
            jsonObject.put("pay_type", payInfo.getPay_type());
            jsonObject.put("time", System.currentTimeMillis() / 1000);
            order.put("extra", payInfo.getExtra());
            order.put("notify_url", payInfo.getNotify_url());
            order.put("total_fee", payInfo.getTotal_fee());
            order.put("server_id", payInfo.getServer_id());
            order.put("serverName", payInfo.getServerName());
            order.put("money_type", payInfo.getMoney_type());
            order.put("role_name", payInfo.getRole_name());
            order.put("role_id", payInfo.getRole_id());
            order.put("cp_trade_id", payInfo.getCp_trade_id());
            extra.put("system", AndroidTools.getAndroidSDKVersion());
            extra.put("os", "2");
            extra.put("device_id", AndroidTools.getAndroidID(this));
            extra.put("version", "1");
            jsonObject.put("extra", extra);
            jsonObject.put("order", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Body for the zhifubao and weixin requests; it carries BILL_NO, so it only has an order
     * number after getPayOrder has succeeded.
     */
    private JSONObject routeInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("app_id", TFAppInfo.CP_APPID);
            info.put("order_num", TFAppInfo.BILL_NO);
            info.put("total_fee", TFPayInfo.getInstance().getTotal_fee());
            info.put("product_name", TFPayInfo.getInstance().getProductName());
            info.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    private int id(String name) {
        // Returns 0 when no view id of that name exists.
        return getResources().getIdentifier(name, "id", getPackageName());
    }
}

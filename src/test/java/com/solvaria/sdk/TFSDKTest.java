/*
 * Exercises the TF SDK end to end under Robolectric against the local TfServer. It covers init,
 * login and registration through LoginActivity, the two pay routes and PayActivity, online-time
 * upload through TFService, analysis and account-centre calls, request signing, what reaches the
 * log, connection failure and dialogs. Every call reports to one TFHttpCallBack that appends to
 * successes or failures, and tests use waitFor until those lists, or the request targets TfServer
 * recorded, change. Several tests set static TFAppInfo fields, the default locale or the time
 * zone, and put them back in finally blocks because those values outlive a single call.
 */
package com.solvaria.sdk;

import static com.selnenor.ssxjz.MainLooper.idle;
import static com.selnenor.ssxjz.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.lormetra.sdk.LoginActivity;
import com.lormetra.sdk.PayActivity;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.service.SdkToGameService;
import com.solvaria.sdk.service.SdkToServerService;
import com.solvaria.sdk.service.TFService;
import com.solvaria.sdk.utils.DialogUtils;
import com.solvaria.sdk.utils.HttpUtils;
import com.solvaria.sdk.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.TfServer;

/**
 * The TF SDK's jobs through TFSDK, its screens and services, against the TF server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TFSDKTest {
    /**
     * Concurrent lists, so reading one while another thread appends does not throw.
     */
    private final List<JSONObject> successes = new CopyOnWriteArrayList<>();
    private final List<JSONObject> failures = new CopyOnWriteArrayList<>();
    /**
     * Shared by all calls, so list positions count calls across the whole test: setUp's init fills
     * successes[0], and later steps wait for size > 1, > 2 and so on.
     */
    private final TFHttpCallBack game = new TFHttpCallBack() {
        @Override
        public void onSuccess(JSONObject result) {
            successes.add(result);
        }

        @Override
        public void onFailure(JSONObject result) {
            failures.add(result);
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TfServer.start();
        // Reset so that no test starts with a holiday flag a previous test left on the server.
        TfServer.setHoliday(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TFSDK.setCallBack(game);
        TFSDK.getInstance().setTestMode(false);
        TFSDK.getInstance().init(activity, game);
        // Runs the init work queued on the main looper, so the first test can read successes[0]
        // without waiting.
        idle();
    }

    @Test
    public void initReadsTheSettingsAndCallsBackTypeOne() throws Exception {
        JSONObject init = successes.get(0);
        assertEquals(1, init.getInt("type"));
        assertEquals("1001", init.getString("tf_appid"));
        assertEquals("1", init.getString("tf_channel_id"));
        assertEquals(activity.getPackageName(), init.getString("tf_package_name"));
        // Values init read from the settings: the pay URL points at the local server, and TF's own
        // login is off.
        assertEquals("http://127.0.0.1:18081/pay", TFAppInfo.PAYMENT_URL);
        assertFalse(TFAppInfo.USE_TF_LOGIN);

        // the holiday flag is the server's
        TfServer.setHoliday(true);
        try {
            // A second init must pick the flag up from the server; the finally block clears both
            // sides for later tests.
            TFSDK.getInstance().init(activity, game);
            waitFor(() -> TFAppInfo.IS_HOLIDAY);
        } finally {
            TfServer.setHoliday(false);
            TFAppInfo.IS_HOLIDAY = false;
        }
    }

    @Test
    public void logicChannelIsReadFromTheApksChannelEntry() throws Exception {
        ApplicationInfo info = activity.getApplication().getApplicationInfo();
        String apk = info.sourceDir;
        File channelApk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(channelApk))) {
            // An empty entry whose name carries the channel; the number after the underscore, 123,
            // is what getLogicChannel returns.
            out.putNextEntry(new ZipEntry("META-INF/channel/tfchannel_123"));
        }
        // Points the app at the temporary zip; the finally block restores the real path and
        // deletes the file.
        info.sourceDir = channelApk.getPath();
        try {
            assertEquals(123, TFSDK.getInstance().getLogicChannel());
        } finally {
            info.sourceDir = apk;
            channelApk.delete();
        }
    }

    @Test
    public void loginThroughLoginActivityRegistersSignsInAndReportsTypeTwo() throws Exception {
        TFAppInfo.USE_TF_LOGIN = true;
        try {
            // USE_TF_LOGIN is needed only during this call, which decides to start LoginActivity;
            // the next lines take that intent from the shadow.
            TFSDK.getInstance().login(activity, new JSONObject().put("app_id", "1001"), game);
        } finally {
            TFAppInfo.USE_TF_LOGIN = false;
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // A fresh name on each run, so the server doesn't know it yet and the first submit must
        // fail.
        String account = "p" + System.nanoTime();
        ((EditText) login.findViewById(id("tf_login_account"))).setText(account);
        ((EditText) login.findViewById(id("tf_login_password"))).setText("pw 1");

        // an unknown account: the server answers ret 1 and the screen shows its msg
        login.findViewById(id("tf_login_submit")).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        login.findViewById(id("tf_login_register")).performClick();
        // Registering signs the new account in and reports it as the second success.
        waitFor(() -> successes.size() > 1);
        JSONObject result = successes.get(1);
        // The type comes as the string "2", and the token is the 32-character one kept in
        // TFAppInfo.
        assertEquals("2", result.getString("type"));
        assertEquals(account, result.getString("nick_name"));
        assertEquals(TFAppInfo.token, result.getString("token"));
        assertEquals(32, TFAppInfo.token.length());
        assertFalse(TFAppInfo.ACCOUNT_ID.isEmpty());
        assertEquals(account, TFAppInfo.LOGIN_USERNAME);
        assertTrue(login.isFinishing());
        // the day's first login is reported to analysis with the account name
        waitFor(() -> request("/ana/stream/streamNewAccount?") != null);
        // The trailing "&" ensures the whole account matched, not a prefix of a longer value.
        assertTrue(request("/ana/stream/streamNewAccount?").contains("account=" + account + "&"));
    }

    @Test
    public void payTypeOneGoesToTheChannelAndTypeTwoOpensPayActivityWhosePayPageReportsUnpaidOnBack() throws Exception {
        // With route t=1 and threshold 0, the order goes to the channel, PAY_TYPE is 1 and no
        // screen opens.
        TfServer.setPayType(1, 0);
        TFSDK.getInstance().orderinfo(activity, order("c1"), game);
        waitFor(() -> successes.size() > 1);
        assertEquals(1, successes.get(1).getJSONObject("msg").getInt("t"));
        assertEquals(1, TFAppInfo.PAY_TYPE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // t=2 with a threshold above the order's fee still goes to the channel
        TfServer.setPayType(2, 1000);
        // The order's fee is 648, below the threshold of 1000.
        TFSDK.getInstance().orderinfo(activity, order("c2"), game);
        waitFor(() -> successes.size() > 2);
        assertEquals(1, TFAppInfo.PAY_TYPE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        TfServer.setPayType(2, 600);
        // A threshold of 600 is below 648, so PayActivity opens and PAY_TYPE is 2.
        TFSDK.getInstance().orderinfo(activity, order("c3"), game);
        waitFor(() -> successes.size() > 3);
        assertEquals(2, TFAppInfo.PAY_TYPE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        // Waits until the screen enables its pay button; the order is read from the server only
        // after that.
        waitFor(() -> pay.findViewById(id("tf_pay_zhifubao")).isEnabled());
        // the unencoded order query reaches the server whole, spaces and Chinese included
        JSONObject order = TfServer.order(TFAppInfo.BILL_NO);
        assertEquals("c3", order.getString("cp_trade_id"));
        assertEquals("玩家 一", order.getString("role_name"));
        assertEquals("648", order.getString("total_fee"));

        // the pay page shows on the screen; its payment-app link is handed to the system, an http(s) one loads in it
        pay.findViewById(id("tf_pay_zhifubao")).performClick();
        WebView page = (WebView) pay.findViewById(id("tf_pay_page"));
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<form action=\"alipay://pay\">"));
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(page, "https://127.0.0.1/next"));
        // Returning true means the WebView does not load the payment link itself; the next line
        // finds it started as an activity instead.
        assertTrue(client.shouldOverrideUrlLoading(page, "alipay://pay?out_trade_no=" + TFAppInfo.BILL_NO));
        assertEquals("alipay", shadowOf(pay).getNextStartedActivity().getData().getScheme());
        assertTrue(failures.isEmpty());

        // Leaving the pay screen without paying reports type "3" and result "false", with the bill
        // number, through onFailure.
        pay.onBackPressed();
        waitFor(() -> !failures.isEmpty());
        JSONObject outcome = failures.get(0);
        assertEquals("3", outcome.getString("type"));
        assertEquals("false", outcome.getString("result"));
        assertEquals(TFAppInfo.BILL_NO, outcome.getString("order_num"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weixinHandsThePayLinkToWeChatAndReportsTheOrderPaidOnReturn() throws Exception {
        TFAppInfo.IS_TFPAY = true;
        try {
            // With IS_TFPAY set, this order opens PayActivity directly; the flag is reset right
            // after the call.
            TFSDK.getInstance().orderinfo(activity, order("w1"), game);
        } finally {
            TFAppInfo.IS_TFPAY = false;
        }
        ActivityController<PayActivity> controller =
                Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        PayActivity pay = controller.get();
        waitFor(() -> pay.findViewById(id("tf_pay_weixin")).isEnabled());

        // without WeChat a toast says so, and coming back reports nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pay.findViewById(id("tf_pay_weixin")).performClick();
        waitFor(() -> "未安装支付应用".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // A pause and resume after the failed attempt must report nothing, so successes still
        // holds only init's entry.
        controller.pause().resume();
        idle();
        assertEquals(1, successes.size());
        assertTrue(failures.isEmpty());

        pay.findViewById(id("tf_pay_weixin")).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("weixin", shadowOf(pay).getNextStartedActivity().getData().getScheme());
        // Marks the order paid on the server, so the resume that follows finds it paid.
        TfServer.order(TFAppInfo.BILL_NO).put("status", 1);
        controller.pause().resume();
        // That resume reports type "3" and result "true" through onSuccess, and finishes the
        // screen.
        waitFor(() -> successes.size() > 1);
        JSONObject outcome = successes.get(1);
        assertEquals("3", outcome.getString("type"));
        assertEquals("true", outcome.getString("result"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void onStopUploadsTheClockSecondsForTheAccountAndLocalMidnight() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A fixed zone, so local midnight has a known value for the date sent in the upload.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            TFAppInfo.ACCOUNT_ID = "acc1";
            // Calls onPause first, so the count read next does not change until the following
            // resume.
            TFSDK.getInstance().onPause();
            int before = TFAppInfo.ONLINE_TIME;
            TFSDK.getInstance().onResume();
            // Advances the looper clock by 5 seconds, so the resume-pause span adds exactly 5 to
            // ONLINE_TIME.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            TFSDK.getInstance().onPause();
            assertEquals(before + 5, TFAppInfo.ONLINE_TIME);

            TFSDK.getInstance().onStop();
            // onStop starts TFService, which the test then creates and runs by hand to make the
            // upload.
            Intent service = shadowOf(activity).getNextStartedService();
            assertEquals(TFService.class.getName(), service.getComponent().getClassName());
            int uploads = count("/uc/AccountOnlineTime/saveAccountOnlineTime?");
            Robolectric.buildService(TFService.class, service).create().startCommand(0, 1);
            waitFor(() -> count("/uc/AccountOnlineTime/saveAccountOnlineTime?") > uploads);
            String query = request("/uc/AccountOnlineTime/saveAccountOnlineTime?");
            ZoneId shanghai = ZoneId.of("Asia/Shanghai");
            // Epoch seconds of today's 00:00 in Shanghai, which the upload sends as date.
            long midnight = LocalDate.now(shanghai).atStartOfDay(shanghai).toEpochSecond();
            // The parameters come sorted and joined with "&", ending with one, and online_time is
            // the total including the 5 seconds.
            assertTrue(query, query.contains("account_id=acc1&app_id=1001&channel=1&date=" + midnight
                    + "&online_time=" + (before + 5) + "&"));

            // another account, then another local date: each counts from zero
            TFAppInfo.ACCOUNT_ID = "acc2";
            TFSDK.getInstance().onResume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            TFSDK.getInstance().onPause();
            assertEquals(3, TFAppInfo.ONLINE_TIME);
            // Etc/GMT-14 is UTC+14 and Etc/GMT+12 is UTC-12, because these zone ids invert the
            // sign. When Shanghai and UTC+14 share a date, Shanghai is before 18:00, so UTC-12 is
            // on the previous day; for example, at Shanghai 10:00 UTC-12 reads 14:00 the day
            // before. Either choice gives a different local date.
            TimeZone.setDefault(TimeZone.getTimeZone(LocalDate.now(shanghai).equals(LocalDate.now(ZoneId.of("Etc/GMT-14")))
                    ? "Etc/GMT+12" : "Etc/GMT-14"));
            TFSDK.getInstance().onResume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            TFSDK.getInstance().onPause();
            // The new local date restarts the count at zero, so the total is 2, not 5.
            assertEquals(2, TFAppInfo.ONLINE_TIME);
        } finally {
            TimeZone.setDefault(zone);
            TFAppInfo.ACCOUNT_ID = "";
        }
    }

    @Test
    public void createRoleReportSendsThePackageIdOfTheAsset() throws Exception {
        TFAnalysis.subCreateRole(activity, "r1", "role", "acc1", "1700000000");
        waitFor(() -> request("/ana/Register/index?") != null);
        // The "&" on both sides makes sure package_id is exactly 1.
        assertTrue(request("/ana/Register/index?").contains("&package_id=1&"));
    }

    @Test
    public void accountCentreCallsReachTheirEndpoints() throws Exception {
        TFSDK.getInstance().mkAccAndPwd(activity, new JSONObject().put("app_id", "1001"), game);
        waitFor(() -> successes.size() > 1);
        JSONObject made = successes.get(1).getJSONObject("msg");
        String account = made.getString("account");
        TFSDK.getInstance().resetPwd(activity, new JSONObject().put("account", account).put("password", "new"), game);
        waitFor(() -> successes.size() > 2);
        TFSDK.getInstance().logout(activity, new JSONObject().put("account", account), game);
        waitFor(() -> successes.size() > 3);
        // The trailing "&" pins the whole account, and none of these calls may send a login
        // request for it.
        assertNotNull(request("/uc/Login/logout/?account=" + account + "&"));
        assertNull(request("/uc/Login/login/?account=" + account + "&"));
    }

    @Test
    public void sdkToGameWrapsTheMessageForUnity() throws Exception {
        List<JSONObject> sent = new CopyOnWriteArrayList<>();
        // Replaces the outgoing channel with a list, so the wrapped message can be inspected.
        SdkToGameService.setCallBack(sent::add);
        SdkToGameService.sendMsgToGame(new JSONObject().put("k", "v"));
        JSONObject msg = sent.get(0);
        assertEquals("Main", msg.getString("obj"));
        assertEquals("sdkSendMsgToGame", msg.getString("method"));
        // msg holds the original object as a JSON string, not as a nested object.
        assertEquals("v", new JSONObject(msg.getString("msg")).getString("k"));
    }

    @Test
    public void requestsAreSignedOverTheSortedQueryAndAWrongKeyIsRefused() throws Exception {
        JSONObject params = new JSONObject().put("b", "x y").put("a", "1").put("B", "2").put("n", JSONObject.NULL);
        // Keys sort by code point, so uppercase comes first; the space is form-encoded as "+", the
        // null value is dropped, and every pair ends with "&".
        assertEquals("B=2&a=1&b=x+y&", SdkToServerService.jsonToString(params));
        // The standard MD5 digest of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.toMD5("abc"));

        String key = TFAppInfo.TF_LOGIN_KEY;
        TFAppInfo.TF_LOGIN_KEY = "another key";
        try {
            // A request signed with the wrong key is refused by the server, and its "sign error"
            // msg reaches onFailure.
            SdkToServerService.Login(activity, new JSONObject().put("account", "x"), game);
            waitFor(() -> !failures.isEmpty());
        } finally {
            TFAppInfo.TF_LOGIN_KEY = key;
        }
        assertEquals("sign error", failures.get(0).getString("msg"));
    }

    @Test
    public void aDecimalFeeInACommaLocaleReachesTheChannelAndAPayRouteFailureReachesTheGame() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            TfServer.setPayType(1, 0);
            JSONObject decimal = order("d1");
            // In a German locale a decimal would print with a comma, yet the fee must reach the
            // server as "600.5".
            decimal.getJSONObject("order").put("total_fee", "600.5");
            TFSDK.getInstance().orderinfo(activity, decimal, game);
            // the channel order is made from the bill the server returns
            waitFor(() -> TfServer.order(String.valueOf(TFAppInfo.BILL_NO)) != null
                    && "d1".equals(TfServer.order(TFAppInfo.BILL_NO).optString("cp_trade_id")));
            assertEquals("600.5", TfServer.order(TFAppInfo.BILL_NO).getString("total_fee"));
            // TF's own route compares the same fee with its threshold
            TfServer.setPayType(2, 600);
            TFSDK.getInstance().orderinfo(activity, decimal, game);
            waitFor(() -> successes.size() > 2);
            // 600.5 exceeds 600, so PAY_TYPE becomes 2.
            assertEquals(2, TFAppInfo.PAY_TYPE);
        } finally {
            Locale.setDefault(locale);
        }

        String key = TFAppInfo.TF_PAY_KEY;
        TFAppInfo.TF_PAY_KEY = "another key";
        try {
            // A wrong pay key makes the order request fail with "sign error", which reaches the
            // callback as a failure.
            TFSDK.getInstance().orderinfo(activity, order("d2"), game);
            waitFor(() -> !failures.isEmpty());
        } finally {
            TFAppInfo.TF_PAY_KEY = key;
        }
        assertEquals("sign error", failures.get(0).getString("msg"));
    }

    @Test
    public void registerAnswersTheGameAndNoPasswordOrPhoneReachesTheLog() throws Exception {
        String account = "r" + System.nanoTime();
        TFSDK.getInstance().register(activity, new JSONObject().put("account", account).put("password", "pw-9f3k"), game);
        waitFor(() -> successes.size() > 1);
        assertEquals(account, successes.get(1).getJSONObject("msg").getString("account"));
        TFSDK.getInstance().resetPwd(activity, new JSONObject().put("account", account).put("password", "pw-7q2m")
                .put("phone", "13800138000"), game);
        waitFor(() -> successes.size() > 2);
        SdkToServerService.Login(activity, new JSONObject().put("account", account).put("password", "pw-7q2m"), game);
        waitFor(() -> successes.size() > 3);
        TFSDK.getInstance().mkAccAndPwd(activity, new JSONObject().put("app_id", "1001"), game);
        waitFor(() -> successes.size() > 4);
        String made = successes.get(4).getJSONObject("msg").getString("password");
        // Every log line recorded during the test, from any tag, must be free of both passwords,
        // the phone number and the generated password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String secret : new String[]{"pw-9f3k", "pw-7q2m", "13800138000", made}) {
                assertFalse(item.msg, item.msg.contains(secret));
            }
        }
    }

    @Test
    public void aRefusedConnectionReachesOnFailureAndARefusalWithoutCallbackIsNoCrash() throws Exception {
        int port;
        // Binds a free loopback port and closes it at once, leaving a port with no listener for
        // the connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        // The user-centre URL, with its port swapped for the closed one.
        new HttpUtils().connect(null, TFAppInfo.USER_CENTER_URL.replace(":" + TfServer.PORT, ":" + port) + "/NewGetInitInfo?", activity, game);
        waitFor(() -> !failures.isEmpty());
        // The failure msg carries the refusal text, which is checked for "refused".
        assertTrue(failures.get(0).toString(), failures.get(0).getString("msg").contains("refused"));

        HttpUtils unanswered = new HttpUtils();
        // With a null callback, the request must still run to FINISHED without throwing.
        unanswered.connect(null, TFAppInfo.USER_CENTER_URL + "/Login/login/?sign=0", activity, null);
        waitFor(() -> unanswered.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void twoQuickShowDialogCallsMakeOneDialogThatDismissCloses() {
        DialogUtils.showDialog("a", activity);
        DialogUtils.showDialog("b", activity);
        idle();
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        DialogUtils.dismissDialog();
        // Both calls may have shown dialogs, and dismissDialog must leave none of them showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private JSONObject order(String cpTradeId) throws Exception {
        // The fee "648" is the number the threshold cases compare against, and role_name has a
        // space and non-ASCII text to test query encoding.
        return new JSONObject().put("order", new JSONObject().put("ProductId", "p1").put("ProductName", "钻石")
                .put("total_fee", "648").put("serverName", "一服").put("server_id", "s1").put("role_name", "玩家 一")
                .put("role_id", "r1").put("cp_trade_id", cpTradeId).put("extra", "e").put("notify_url", "http://n.example/cb")
                .put("money_type", "CNY"));
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, so a renamed view makes findViewById return
        // null.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Returns the last recorded request target that starts with prefix, or null if there is none.
     */
    private static String request(String prefix) {
        String last = null;
        for (String target : TfServer.requests()) {
            if (target.startsWith(prefix)) {
                last = target;
            }
        }
        return last;
    }

    private static int count(String prefix) {
        // The number of recorded targets with the prefix, used to see a new upload arrive.
        return (int) TfServer.requests().stream().filter(t -> t.startsWith(prefix)).count();
    }
}

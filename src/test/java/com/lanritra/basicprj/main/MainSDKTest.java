/*
 * Runs the SDK's game-facing jobs end to end: init, notice, login, logout, account switch, role
 * report, pay and exit. The game side calls MainSDK with the TongShiWL_SDK adapter, and the
 * adapter talks to the local CsdkServer. Events records every callback the SDK sends to the game
 * as a "name:args" string. The tests wait on those strings or on the server's stored records,
 * because the answers arrive asynchronously. setUp resets static state before each test, and init
 * must run before login because login waits on the auth callback that init produces. DialogManager
 * and RequestApi signing are also checked directly.
 */
package com.lanritra.basicprj.main;

import static com.selnenor.ssxjz.MainLooper.idle;
import static com.selnenor.ssxjz.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.lanritra.basicprj.bean.AuthorInfoBean;
import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.AuthorizeCallBack;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.callback.LogoutCallBack;
import com.lanritra.basicprj.callback.PayCallBack;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.manager.DialogManager;
import com.lanritra.basicprj.utils.http.RequestApi;
import com.lanritra.basicprj.utils.http.RequestArrayList;
import com.raldanor.net28.http.BasicNameValuePair;
import com.raldanor.net28.http.NameValuePair;
import com.lanritra.basicprj.utils.Md5Util;
import com.lanritra.basicprj.widget.ExitGameDialog;
import com.lanritra.basicprj.widget.NoticeDialog;
import com.lanritra.tongshiwl.TongShiWL_SDK;
import com.selnenor.ssxjz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CsdkServer;

/**
 * The CSDK jobs through MainSDK, the TongShiWL adapter, the Huo SDK stand-in and the CSDK server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSDKTest {
    private static final String PID = "7001";
    private static final String PKEY = "csdk-test-key";

    private Activity activity;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // Registers the pid and key that every request is signed with, and clears any notice an
        // earlier test set.
        CsdkServer.start();
        CsdkServer.register(PID, PKEY);
        CsdkServer.setNotice(null, 0);
        // UserHelper holds static notice and user state, so it is cleared here to stop one test's
        // login or notice from leaking into the next.
        UserHelper.setNoticeBean(null);
        UserHelper.setUserInfo(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Events answers the login, logout and exit callbacks, so a single list keeps the whole
        // order of what the game is told.
        MainSDK.setLoginCallBack(events);
        MainSDK.setLogoutCallBack(events);
        MainSDK.setExitCallBack(events);
        MainSDK.initCsdk(activity, new TongShiWL_SDK());
        idle();
    }

    private void init(String channelKey, String pkey) {
        AuthorInfoBean bean = new AuthorInfoBean();
        bean.setPid(PID);
        bean.setpKey(pkey);
        bean.setScreentype("1");
        bean.setFullScreen("true");
        bean.setSwitchAco("false");
        bean.setChannelKey(channelKey);
        bean.setDeepChannel("tongshiwl");
        // Only pkey and channelKey vary between tests: a wrong key tests server refusal, and
        // "yx116" tests the other signing mode.
        MainSDK.initSdk(activity, bean, events);
        waitFor(() -> events.has("authSuccess"));
    }

    private UserInfoBean login() {
        MainSDK.checkAndLogin(activity);
        // Waits for either outcome, so a refusal ends the wait early and the assert prints the
        // recorded events.
        waitFor(() -> events.has("loginSuccess") || events.has("loginFaild"));
        assertTrue(events.toString(), events.has("loginSuccess"));
        return MainSDK.getUserInfo();
    }

    @Test
    public void initSdkFetchesTheNoticeAndShowsItBeforeLogin() {
        // With a notice on the server, init stores its title in UserHelper and login is held
        // behind the notice dialog.
        CsdkServer.setNotice("公告", 0);
        init("ylwl", PKEY);
        assertTrue(MainSDK.isYLSdkInit());
        assertEquals("公告", UserHelper.getNoticeBean().getTitle());

        MainSDK.checkAndLogin(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);
        WebView web = dialog.findViewById(R.id.ylcsdk_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The notice page is loaded from the local server with the pid in its query.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + CsdkServer.PORT + "/notice.html?pid=" + PID));
        // No login yet, because the dialog must be closed first.
        assertFalse(events.has("loginSuccess"));
        // A page whose certificate fails is not loaded.
        List<String> answers = new CopyOnWriteArrayList<>();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        }, null);
        assertEquals("[cancel]", answers.toString());

        // Closing the notice with its back view lets the held login go on to success.
        dialog.findViewById(R.id.ylcsdk_back).performClick();
        waitFor(() -> events.has("loginSuccess"));
    }

    @Test
    public void loginGoesThroughTheChannelToTheServerUser() {
        init("ylwl", PKEY);
        UserInfoBean user = login();
        assertTrue(MainSDK.isLogin());
        // The server names its users with a leading "u", and the game callback gets that name and
        // the token.
        assertTrue(user.getUsername().startsWith("u"));
        assertNotNull(user.getToken());
        assertEquals("loginSuccess:" + user.getUsername() + ":" + user.getToken(), events.last("loginSuccess"));
    }

    @Test
    public void logoutAndSwitchAccountEndTheSession() {
        init("ylwl", PKEY);
        login();
        MainSDK.logout(activity);
        waitFor(() -> events.has("logoutSuccess"));
        assertFalse(MainSDK.isLogin());

        // Events are cleared between phases, so names() below shows only what the switch produced.
        events.clear();
        login();
        events.clear();
        MainSDK.switchAccount(activity);
        // The channel reports a switch as a logout, then signs the next member in.
        waitFor(() -> events.has("loginSuccess"));
        // Exactly a logout then a login reach the game, with no switchAccountSuccess in between.
        assertEquals("[logoutSuccess, loginSuccess]", events.names().toString());
        assertTrue(MainSDK.isLogin());
    }

    @Test
    public void roleReportReachesTheServer() {
        init("ylwl", PKEY);
        UserInfoBean user = login();
        MainSDK.upRoleMsg(activity, role());
        // The report is sent asynchronously; the server files the role under the logged-in
        // username, with the name, level and server id as given.
        waitFor(() -> CsdkServer.role(user.getUsername()) != null);
        Map<String, String> role = CsdkServer.role(user.getUsername());
        assertEquals("战士", role.get("role"));
        assertEquals("12", role.get("level"));
        assertEquals("s1", role.get("server"));
    }

    @Test
    public void payMakesTheServerOrderThenGetsTheBillingAnswer() {
        init("ylwl", PKEY);
        UserInfoBean user = login();
        MainSDK.upRoleMsg(activity, role());
        // Lets the role report go out before the order is placed, since pay needs a role.
        idle();
        // nanoTime gives a fresh game order on each run, and order() stores it in events.gameOrder
        // so the server record can be found.
        MainSDK.pay(activity, order(user.getUsername(), "G-" + System.nanoTime()), events);
        waitFor(() -> events.has("payFail") || events.has("paySuccess"));
        String orderId = CsdkServer.order(events.gameOrder).get("orderid");
        // The 6f amount from order() is stored by the server as "6.0".
        assertEquals("6.0", CsdkServer.order(events.gameOrder).get("amount"));
        // Nothing pays the server order, so the billing answer is a payFail whose message ends
        // with "unpaid" and the server's own order id.
        assertTrue(events.last("payFail"), events.last("payFail").endsWith("unpaid " + orderId));
    }

    @Test
    public void payIsRefusedWithoutARoleReport() {
        List<String> results = new CopyOnWriteArrayList<>();
        // Calls the adapter directly on a fresh instance, with no role reported and an empty
        // create response; it must answer code 2 with the bracketed message.
        new TongShiWL_SDK().csdkPay(activity, order("u1", "G-1"), new DeepCreateResponse(),
                (code, data) -> results.add(code + ":" + data));
        assertEquals("[2:缺少角色信息]", results.toString());
    }

    @Test
    public void exitDialogAnswersExitOnYesOnly() {
        MainSDK.exit(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitGameDialog);
        // The no button only closes the dialog and sends no exit callback; the yes button on a
        // second dialog sends exitSuccess.
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(events.has("exitSuccess"));

        MainSDK.exit(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(events.has("exitSuccess"));
    }

    @Test
    public void aDialogShownAgainStaysUpWhenTheOldOnesDismissArrives() {
        DialogManager dialogs = DialogManager.getInstance();
        // Each dialog kind is shown twice, or closed and then reopened for loading. After idle()
        // has delivered any late dismiss of the first instance, the latest instance of each kind
        // must still be showing.
        dialogs.showNoticeDialog(activity, new NoticeBean(), null);
        Dialog notice = dialogs.showNoticeDialog(activity, new NoticeBean(), null);
        dialogs.showHintDialog(activity, "a", null);
        Dialog hint = dialogs.showHintDialog(activity, "b", null);
        MainSDK.exit(activity);
        MainSDK.exit(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        dialogs.showLoadingDialog(activity, "登录中...");
        dialogs.closeLoadingDialog();
        Dialog loading = dialogs.showLoadingDialog(activity, "创建订单中...");
        idle();
        for (Dialog dialog : new Dialog[]{notice, hint, exit, loading}) {
            assertTrue(dialog.toString(), dialog.isShowing());
        }
    }

    @Test
    public void theLoadingDialogOfADestroyedActivityIsNotReused() {
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        Dialog old = DialogManager.getInstance().showLoadingDialog(gone.get(), "登录中...");
        // Destroying the first activity must stop its loading dialog from being handed out again
        // for another activity.
        gone.pause().stop().destroy();
        Dialog loading = DialogManager.getInstance().showLoadingDialog(activity, "创建订单中...");
        assertNotSame(old, loading);
        assertTrue(loading.isShowing());
    }

    @Test
    public void lifecycleCallsPassOverAKeyTheGameLeftOutOfItsMaps() {
        MainSDK.onStart(activity);
        HashMap<String, Boolean> before = MainSDK.mBeforeInitList;
        HashMap<String, Boolean> after = MainSDK.mAfterInitList;
        // Swaps empty maps into the static key maps, so onResume meets keys the game never put in;
        // the test passes only if no exception escapes.
        MainSDK.mBeforeInitList = new HashMap<>();
        MainSDK.mAfterInitList = new HashMap<>();
        try {
            MainSDK.onResume(activity);
        } finally {
            MainSDK.mBeforeInitList = before;
            MainSDK.mAfterInitList = after;
        }
    }

    @Test
    public void sortedParameterModeSignsAcceptedRequests() {
        init("yx116", PKEY);
        // Passes only if login succeeds under the yx116 channel key, since login() asserts
        // loginSuccess.
        login();
    }

    @Test
    public void serverRefusalReachesTheGameWithItsMessage() {
        init("ylwl", "wrong-key");
        MainSDK.checkAndLogin(activity);
        waitFor(() -> events.has("loginFaild"));
        // A wrong key makes the server refuse the sign, and its message reaches the game as
        // loginFaild with code 0.
        assertEquals("loginFaild:0:sign error", events.last("loginFaild"));
        assertFalse(MainSDK.isLogin());
    }

    @Test
    public void sortedSignDropsBlankFieldsAndLeavesOutAtValues() {
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("time", "170"));
        params.checkAndAdd(new BasicNameValuePair("blank", " "));
        params.checkAndAdd(new BasicNameValuePair("pic", "@file"));
        params.checkAndAdd(new BasicNameValuePair("Pid", "7"));
        params.checkAndAdd(new BasicNameValuePair("none", null));
        // checkAndAdd drops the blank and null values but keeps "pic", in insertion order. The
        // sign then sorts names by char code, so "Pid" comes before "time", leaves out the "@file"
        // value and appends key=k. That gives MD5 of "Pid=7&time=170&key=k".
        String sign = RequestApi.getSign(params, "k");
        assertEquals(Md5Util.MD5("Pid=7&time=170&key=k"), sign);
        assertEquals(3, params.size());
        assertEquals("pic", params.get(1).getName());
    }

    /**
     * Values the role and pay tests compare against what the server stores.
     */
    private static RoleInfoBean role() {
        RoleInfoBean role = new RoleInfoBean();
        role.setRole_id("r9");
        role.setRole_name("战士");
        role.setRole_level(12);
        role.setServer_id("s1");
        role.setServer_name("一区");
        return role;
    }

    private PayOrderInfoBean order(String username, String gameOrder) {
        events.gameOrder = gameOrder;
        PayOrderInfoBean info = new PayOrderInfoBean();
        info.setUserName(username);
        info.setOrder(gameOrder);
        info.setAmount(6f);
        info.setProductId("1");
        info.setProductName("60钻石");
        info.setPlayerCode("r9");
        info.setPlayerName("战士");
        info.setPlayerLevel("12");
        info.setServerNum("s1");
        info.setServerName("一区");
        info.setExtra("x");
        return info;
    }

    /** Records what the SDK tells the game, as "name:args". */
    static class Events implements AuthorizeCallBack, LoginCallBack, LogoutCallBack, ExitCallBack, PayCallBack {
        /**
         * Copy-on-write lets the test thread iterate while callbacks add entries from other
         * threads.
         */
        final List<String> list = new CopyOnWriteArrayList<>();
        String gameOrder;

        /**
         * true once any event with this name has been recorded since the last clear.
         */
        boolean has(String name) {
            return last(name) != null;
        }

        /**
         * Returns the latest match, and matches only the exact name or the name followed by a
         * colon, so "login" does not match "loginSuccess:...".
         */
        String last(String name) {
            String found = null;
            for (String e : list) {
                if (e.equals(name) || e.startsWith(name + ":")) {
                    found = e;
                }
            }
            return found;
        }

        List<String> names() {
            List<String> names = new CopyOnWriteArrayList<>();
            for (String e : list) {
                // Keeps the text before the first colon, so "payFail:2:x" becomes "payFail".
                names.add(e.split(":")[0]);
            }
            return names;
        }

        void clear() {
            list.clear();
        }

        @Override public String toString() { return list.toString(); }
        @Override public void onSuccess() { list.add("authSuccess"); }
        @Override public void onFail(int code, String msg) { list.add("authFail:" + code + ":" + msg); }
        @Override public void loginSuccess(UserInfoBean u) { list.add("loginSuccess:" + u.getUsername() + ":" + u.getToken()); }
        @Override public void loginCancel() { list.add("loginCancel"); }
        @Override public void loginFaild(int code, String msg) { list.add("loginFaild:" + code + ":" + msg); }
        @Override public void logoutSuccess() { list.add("logoutSuccess"); }
        @Override public void logoutCancel() { list.add("logoutCancel"); }
        @Override public void logoutFaild(int code, String msg) { list.add("logoutFaild:" + code + ":" + msg); }
        @Override public void switchAccountSuccess() { list.add("switchAccountSuccess"); }
        @Override public void switchAccountCancel() { list.add("switchAccountCancel"); }
        @Override public void switchAccountFaild(int code, String msg) { list.add("switchAccountFaild:" + code + ":" + msg); }
        @Override public void exitSuccess() { list.add("exitSuccess"); }
        @Override public void exitCancel() { list.add("exitCancel"); }
        @Override public void exitFail(int code, String msg) { list.add("exitFail:" + code + ":" + msg); }
        @Override public void paySuccess(String msg) { list.add("paySuccess:" + msg); }
        @Override public void payCancel() { list.add("payCancel"); }
        @Override public void payFail(int code, String msg) { list.add("payFail:" + code + ":" + msg); }
        @Override public void payChecking() { list.add("payChecking"); }
    }
}

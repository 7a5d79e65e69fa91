/*
 * Runs the OUni SDK end to end under Robolectric. Each test starts the app through startApp, makes
 * a game activity with mainActivity, calls OUniApi or a bridge, then waits on the main looper
 * until Events, the file system or the servers' records show the outcome. Events stores each
 * callback as a name, which tests compare whole through toString or probe with has. updateRequests
 * turns what the update server received into one "checkUpdata" or "hotUpdata" line per request, in
 * order. setUp registers the pid and clears the recorded requests and the logged-in user before
 * each test.
 */
package com.dranolix.gamesdk.api;

import static com.selnenor.ssxjz.MainLooper.idle;
import static com.selnenor.ssxjz.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dranolix.gamesdk.bridge.PayBridge;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.callback.OUniExitCallBack;
import com.dranolix.gamesdk.callback.OUniLoginCallBack;
import com.dranolix.gamesdk.callback.OUniLogoutCallBack;
import com.dranolix.gamesdk.callback.OUniPayCallBack;
import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.manager.ComponentFactory;
import com.dranolix.gamesdk.manager.UpdateDialogManager;
import com.dranolix.gamesdk.model.bean.BundleInfo;
import com.dranolix.gamesdk.model.bean.UpdataResponse;
import com.dranolix.gamesdk.model.params.OUniPayParams;
import com.dranolix.gamesdk.model.params.OUniRoleInfo;
import com.dranolix.gamesdk.model.params.OUniUserInfo;
import com.dranolix.gamesdk.task.BundleDownloadTask;
import com.dranolix.gamesdk.task.FileDownloadTask;
import com.dranolix.gamesdk.update.UpdateRequest;
import com.dranolix.gamesdk.utils.TMFixSharedPreferences;
import com.dranolix.gamesdk.view.activity.OUniInitActivity;
import com.dranolix.gamesdk.view.dialog.UpdataDialog;
import com.dranolix.gamesdk.view.dialog.UploadLoadingDialog;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.Md5Util;
import com.raldanor.net28.http.BasicNameValuePair;
import com.raldanor.net28.http.NameValuePair;
import com.selnenor.ssxjz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.CsdkServer;
import standin.OUniUpdateServer;

/**
 * The OUni jobs through OUniApi, the bridges, the DKP plug-ins from ouni_module.info, the CSDK layer and
 * the stand-ins (CSDK server, OUni update server, Huo SDK). The product key in ouni_config.info stays
 * hidden, so the app signs with the empty key it is left with, and the servers are given that key.
 */
@RunWith(RobolectricTestRunner.class)
public class OUniApiTest {
    /**
     * The pid registered with both servers in setUp and used when publishing apks and patches; one
     * test registers and uses 6002 instead.
     */
    private static final String PID = "6001";
    /**
     * Granted in most auth tests; the refusal test leaves them ungranted, so the splash asks for
     * them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Application app;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty recorder.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        CsdkServer.start();
        OUniUpdateServer.start();
        CsdkServer.register(PID, "");
        CsdkServer.setNotice(null, 0);
        OUniUpdateServer.register(PID, "");
        // Without this, updateRequests would also list requests from earlier tests.
        OUniUpdateServer.requests().clear();
        // Clears the user UserHelper keeps, so isLogin and the pay checks don't see a login from
        // an earlier test.
        UserHelper.setUserInfo(null);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appStartReadsTheConfigCreatesThePlugInsAndKeepsOnlyThisBuildsPatch() throws Exception {
        // Same layout as a downloaded patch, OUniApi/OUniFixPatch/<superver>/<patch id>, with 6.0
        // being the superver the hot-update request sends.
        File patchDir = new File(app.getFilesDir(), "OUniApi/OUniFixPatch/6.0/p1");
        patchDir.mkdirs();
        Files.write(new File(patchDir, "OUniFixPatch.apk").toPath(), new byte[]{1, 2});
        TMFixSharedPreferences prefs = TMFixSharedPreferences.getInstance(app);
        // Marks the patch as stored by build "2", which the last assertion shows is this app's own
        // build, so the first start keeps it.
        prefs.saveKey("patch_version_build", "2");
        prefs.saveKey("patch_path_now", patchDir.getPath());
        startApp();

        String[] plugIns = new String[6];
        // Types 1 to 6 map in order to the six DKP classes, and the array comparison checks that
        // order.
        for (int type = 1; type <= 6; type++) {
            plugIns[type - 1] = ComponentFactory.getInstance().createComponent(type).getClass().getSimpleName();
        }
        assertArrayEquals(new String[]{"DKPAuth", "DKPLogin", "DKPPay", "DKPGetInfo", "DKPAppLife", "DKPOther"}, plugIns);
        assertEquals("ylwl", OUniApi.getChannelKey());
        assertEquals("1.0", OUniApi.getAppVersion());
        // getFixPatchDir gives the patch apk inside the stored folder, not the folder itself.
        assertEquals(patchDir.getPath() + File.separator + "OUniFixPatch.apk", OUniApi.getFixPatchDir(app));

        // A patch stored by another build of the app is forgotten on the first start of this one.
        prefs.saveKey("patch_version_build", "1");
        // The saved build "1" no longer matches, so this start drops the stored patch and saves
        // the current build "2" in its place.
        startApp();
        assertNull(OUniApi.getFixPatchDir(app));
        assertEquals("2", prefs.loadKey("patch_version_build"));
    }

    @Test
    public void authRunsTheSplashAndTheUpdateChecksThenInitialisesTheChannel() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        startApp();
        // auth only starts the splash as an intent; the helper builds the splash activity from it.
        OUniInitActivity splash = authThroughSplash(mainActivity(), null);
        waitFor(() -> events.has("authSuccess"));
        assertTrue(splash.isFinishing());
        assertTrue(MainSDK.isYLSdkInit());
        assertTrue(OUniApi.isAuth());
        // Auth sends two requests, in this order: the app update check with version and channel,
        // then the hot-update check with superver and sdk version.
        assertEquals("[checkUpdata 1.0 tongshiwl, hotUpdata 6.0 csdk_1.0]", updateRequests());
    }

    @Test
    public void aSplashRecreatedBeforeAuthLeavesTheAuthToTheNewOne() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        startApp();
        Activity game = mainActivity();
        // Called directly, not through authThroughSplash, so the splash can be built and then
        // recreated below.
        OUniApi.auth(game, null, events);
        // A configuration change the splash does not handle (the language, say) makes a new one.
        Robolectric.buildActivity(OUniInitActivity.class, splashIntent(game)).setup().recreate();
        waitFor(() -> events.has("authSuccess"));
        // Waits another 1.5 s after the first success, so a second authSuccess or a second pair of
        // update requests from the replaced splash would show in the whole-list assertions.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("[authSuccess]", events.toString());
        assertEquals("[checkUpdata 1.0 tongshiwl, hotUpdata 6.0 csdk_1.0]", updateRequests());
    }

    @Test
    public void authFailsWhenPermissionsAreRefusedOrTheChannelKeyIsUnknown() {
        startApp();
        OUniInitActivity splash = authThroughSplash(mainActivity(), null);
        // The splash asks for permissions after it starts, so the test waits until the request is
        // recorded.
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Both results are denials, which leads the splash to the alert handled next.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The negative button ends auth: authFailed is reported and the splash finishes; idle runs
        // the work this posts to the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[authFailed]", events.toString());
        assertTrue(splash.isFinishing());
        // Auth stopped before the update checks, so none reached the server.
        assertEquals("[]", updateRequests());

        events.clear();
        Activity game = mainActivity();
        HashMap<String, String> config = new HashMap<>();
        config.put("ChannelKey", "unknown");
        // The unknown channel key fails at once: the assertion comes with no wait, and no splash
        // intent was started.
        OUniApi.auth(game, config, events);
        assertEquals("[authFailed]", events.toString());
        assertNull(splashIntent(game));
    }

    @Test
    public void updateChecksAreSignedWithTheCallersPidAndAFailedCheckDoesNotStopAuth() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("time", "9"));
        params.add(new BasicNameValuePair("pid", "7"));
        params.add(new BasicNameValuePair("channel", "c"));
        // sign orders the pairs by name, joins them as name=value with "&", appends "&key=" and
        // the key, and hashes that with MD5: time 9, pid 7 and channel c give
        // "channel=c&pid=7&time=9&key=k".
        assertEquals(Md5Util.MD5("channel=c&pid=7&time=9&key=k"), UpdateRequest.sign((ArrayList<NameValuePair>) params, "k"));

        shadowOf(app).grantPermissions(PERMISSIONS);
        // The CSDK server knows 6002 with the same key as PID, but the update server holds it
        // under another key, so only the update requests fail the server's check.
        CsdkServer.register("6002", "");
        OUniUpdateServer.register("6002", "another key");
        startApp();
        HashMap<String, String> config = new HashMap<>();
        config.put("Pid", "6002");
        authThroughSplash(mainActivity(), config);
        waitFor(() -> events.has("authSuccess"));
        // The server refused both flags; auth went on all the same.
        assertEquals("[checkUpdata 1.0 tongshiwl, hotUpdata 6.0 csdk_1.0]", updateRequests());
        // Each request carries the pid from the caller's config, not PID.
        for (Map<String, String> request : OUniUpdateServer.requests()) {
            assertEquals("6002", request.get("pid"));
        }
    }

    @Test
    public void loginGivesTheGameTheChannelUser() {
        Activity game = authed();
        OUniUserInfo user = login(game);
        // The test expects the channel's user names to start with "u"; the name doubles as the
        // failure message.
        assertTrue(user.getUserName(), user.getUserName().startsWith("u"));
        assertNotNull(user.getToken());
        assertEquals(user.getUserName(), OUniApi.getUserName());
        assertTrue(OUniApi.isLogin());
    }

    @Test
    public void logoutReachesTheRegisteredCallback() {
        Activity game = authed();
        // Registered before login and logout, so the logout result has a callback to reach.
        OUniApi.registerLogoutCallBack(events);
        login(game);
        OUniApi.logoutAccount();
        waitFor(() -> events.has("logoutSuccess"));
        assertFalse(OUniApi.isLogin());
    }

    @Test
    public void payNeedsTheLoggedInUserAndGetsTheBillingAnswer() {
        Activity game = authed();
        OUniApi.pay(game, payParams("u0"), events);
        // Before any login, pay stops at a toast.
        assertEquals("OUni-请先登录", ShadowToast.getTextOfLatestToast());

        OUniUserInfo user = login(game);
        OUniApi.pay(game, payParams("someone-else"), events);
        assertEquals("OUni-支付用户名错误，请联系客服", ShadowToast.getTextOfLatestToast());
        // A username that differs from the logged-in user also stops at a toast and reports no
        // payFailed.
        assertFalse(events.toString(), events.has("payFailed"));

        OUniApi.pay(game, payParams(user.getUserName()), events);
        // With the right user the order reaches the CSDK server; the last callback is expected to
        // be payFailed, while the server still keeps the order under G-9 with amount "6.0".
        waitFor(() -> events.has("payFailed") || events.has("paySuccess"));
        assertEquals("payFailed", events.list.get(events.list.size() - 1));
        assertEquals("6.0", CsdkServer.order("G-9").get("amount"));
    }

    @Test
    public void payBridgeRefusesAnIncompleteOrderAndASecondOrderWithinTwoSeconds() {
        startApp();
        Activity game = mainActivity();
        OUniPayParams incomplete = payParams("u1");
        // A null orderid is refused with a toast naming the missing field, and the bridge reports
        // payCancel.
        incomplete.setOrderid(null);
        PayBridge.getInstance().startPay(game, incomplete, events);
        idle();
        assertEquals("支付参数 orderid 不能为空", ShadowToast.getTextOfLatestToast());
        // A complete order right after is refused by the two-second limit, so the refused attempt
        // above already started the window.
        PayBridge.getInstance().startPay(game, payParams("u1"), events);
        idle();
        assertEquals("2秒内只能产生一笔订单!", ShadowToast.getTextOfLatestToast());
        // Both refusals end in payCancel, not payFailed.
        assertEquals("[payCancel, payCancel]", events.toString());
    }

    @Test
    public void roleReportReachesTheServer() {
        Activity game = authed();
        OUniUserInfo user = login(game);
        OUniRoleInfo role = new OUniRoleInfo();
        role.setRoleId("r9");
        role.setRolename("战士");
        role.setRoleLevel(12);
        role.setServiceId("s1");
        role.setServiceName("一区");
        OUniApi.setUserGameRole(game, user.getUserName(), role);
        // The role report is asynchronous; the server keeps it by user name, with the level as the
        // string "12".
        waitFor(() -> CsdkServer.role(user.getUserName()) != null);
        assertEquals("战士", CsdkServer.role(user.getUserName()).get("role"));
        assertEquals("12", CsdkServer.role(user.getUserName()).get("level"));
    }

    @Test
    public void exitAnswersWhenThePlayerConfirms() {
        startApp();
        Activity game = mainActivity();
        OUniApi.exit(game, events);
        // Confirming in the exit dialog reports exit at once, without waiting on the looper.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals("[exit]", events.toString());
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndInstallsItThroughTheProvider() throws Exception {
        byte[] apk = "new release".getBytes(StandardCharsets.UTF_8);
        // publishApk gives the apk's MD5, which also names the downloaded file.
        String md5 = OUniUpdateServer.publishApk(PID, "2.0", "修复若干问题", apk);
        // An installer that handles ACTION_VIEW for content URIs of the apk type, so the install
        // intent resolves to an activity.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        shadowOf(app).grantPermissions(PERMISSIONS);
        startApp();
        OUniInitActivity splash = authThroughSplash(mainActivity(), null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.ouni_updata_content)).getText().toString());

        update.findViewById(R.id.ouni_updata_download).performClick();
        AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
        // The mobile-data prompt shows only on some network states, so it is confirmed only when
        // it is showing.
        if (mobileData != null && mobileData.isShowing()) {
            mobileData.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The install intent is started on the application, so that is where the test looks.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        Uri uri = install.getData();
        assertEquals("com.selnenor.ssxjz.fileprovider", uri.getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(md5 + ".apk", uri.getLastPathSegment());
        // The file sits where UpdataDialog downloads apks, named by the MD5 the server returned.
        File downloaded = new File(UpdataDialog.getApkDownloadPath(splash), md5 + ".apk");
        // Scoped storage (API 29+, not legacy): the app's own folder, even with the storage permissions.
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "OUniApi/OUniApkTemp"),
                downloaded.getParentFile());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        // A forced update keeps auth from reporting success.
        assertFalse(events.has("authSuccess"));
    }

    @Test
    public void aNewUpdatePromptOutlivesTheOneItReplaces() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialogManager.getInstance().showUpdateDialog(game, new UpdataResponse());
        Dialog first = ShadowDialog.getLatestDialog();
        // Showing a second prompt dismisses the first; idle runs the dismissal.
        UpdateDialogManager.getInstance().showUpdateDialog(game, new UpdataResponse());
        idle();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadsFailingTheirMd5OrCancelledAreNotReportedAsDone() throws Exception {
        // The patch zip is published as an apk, so its URL and MD5 serve both download tasks
        // below.
        String md5 = OUniUpdateServer.publishApk(PID, "0.1", "", patchZip());
        String url = "http://127.0.0.1:" + OUniUpdateServer.PORT + "/files/" + md5 + ".apk";
        List<Integer> codes = new CopyOnWriteArrayList<>();
        String otherMd5 = Md5Util.MD5("another file");
        // The expected MD5 does not match the served file, so the task must not report code 2,
        // which the test reads as the download being done.
        new FileDownloadTask(app, url, new File(app.getCacheDir(), "a.apk").getPath(), otherMd5, new OUniRequestCallBack() {
            @Override public Object doInBackground() { return null; }
            @Override public void onPreExecute() { }
            @Override public void onResponse(int code, String msg, Object data) { codes.add(code); }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> codes.contains(2) || codes.contains(5));
        assertFalse(codes.contains(2));

        BundleInfo bundle = new BundleInfo();
        bundle.setDownLoadUrl(url);
        bundle.setMd5(otherMd5);
        bundle.setPath(new File(app.getFilesDir(), "patch").getPath());
        List<Integer> said = new CopyOnWriteArrayList<>();
        BundleDownloadTask[] task = new BundleDownloadTask[2];
        // Overriding sendMessageAtTime records each message's what on the sending thread and drops
        // the message, so no looper has to run; once task[1] exists, each message also cancels it.
        Handler handler = new Handler() {
            @Override public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                said.add(msg.what);
                if (task[1] != null) {
                    task[1].cancel(false);   // the caller cancels the second once it is under way
                }
                return true;
            }
        };
        task[0] = new BundleDownloadTask(app, bundle, handler);
        task[0].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The bundle's MD5 does not match, so the task must not send 3.
        waitFor(() -> said.contains(3) || said.contains(5));
        assertFalse(said.contains(3));

        said.clear();
        bundle.setMd5(md5);
        // With the right MD5, the second task's first message (1) cancels it, and the test expects
        // only 1 and then 4, with no patch file written.
        task[1] = new BundleDownloadTask(app, bundle, handler);
        task[1].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> said.contains(3) || said.contains(4) || said.contains(5));
        assertEquals(Arrays.asList(1, 4), said);
        assertFalse(new File(bundle.getPath(), "OUniFixPatch.apk").exists());
    }

    @Test
    public void hotFixPatchIsDownloadedUnzippedAndStoredForTheNextStart() throws Exception {
        // A patch p7 for sdk version csdk_1.0 that is not mandatory, so auth still succeeds.
        OUniUpdateServer.publishPatch(PID, "csdk_1.0", "p7", "1", false, patchZip());
        shadowOf(app).grantPermissions(PERMISSIONS);
        startApp();
        authThroughSplash(mainActivity(), null);
        waitFor(() -> events.has("authSuccess"));
        // The zip's single entry, unzipped into the folder for superver 6.0 and patch p7.
        File patch = new File(app.getFilesDir(), "OUniApi/OUniFixPatch/6.0/p7/OUniFixPatch.apk");
        assertEquals("patch dex", new String(Files.readAllBytes(patch.toPath()), StandardCharsets.UTF_8));
        assertEquals(patch.getPath(), OUniApi.getFixPatchDir(app));
        // The status key is saved as "1" once the patch is in place.
        assertEquals("1", TMFixSharedPreferences.getInstance(app).loadKey("patch_path_updata_status"));
    }

    @Test
    public void mandatoryHotFixStopsAuthAndAnnouncesTheRestart() throws Exception {
        // Same as the stored patch above but mandatory, which stops auth.
        OUniUpdateServer.publishPatch(PID, "csdk_1.0", "p8", "1", true, patchZip());
        shadowOf(app).grantPermissions(PERMISSIONS);
        startApp();
        authThroughSplash(mainActivity(), null);
        // The loading dialog shows while the patch downloads; it is gone by the time the restart
        // toast shows.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UploadLoadingDialog);
        waitFor(() -> "(QT)系统资源更新完毕，重启后生效，即将退出游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(app.getFilesDir(), "OUniApi/OUniFixPatch/6.0/p8/OUniFixPatch.apk").isFile());
        assertFalse(events.has("authSuccess"));
    }

    private static byte[] patchZip() throws Exception {
        // A zip with one entry, OUniFixPatch.apk, holding the text the hot-fix test reads back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("OUniFixPatch.apk"));
            zip.write("patch dex".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The app class's hooks, as Android calls them on a start. */
    private void startApp() {
        // A new OUniApplication each time, with attachBaseContext and then onCreate in the order
        // Android calls them, so calling this again runs the start-up logic again.
        OUniApplication ouni = new OUniApplication();
        ouni.attachBaseContext(app);
        ouni.onCreate();
    }

    /** The game's main activity, which hands its onCreate to OUni as ThirdPlatform does. */
    private static Activity mainActivity() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Hands the activity to OUni, as the game's own onCreate does.
        OUniApi.onCreate(game);
        return game;
    }

    private OUniInitActivity authThroughSplash(Activity game, HashMap<String, String> config) {
        OUniApi.auth(game, config, events);
        Intent intent = splashIntent(game);
        // Fails the test at once if auth started no splash.
        assertNotNull(intent);
        return Robolectric.buildActivity(OUniInitActivity.class, intent).setup().get();
    }

    /** The splash started by auth, passing over the CSDK layer's own permission requests. */
    private static Intent splashIntent(Activity game) {
        // Reads started activities until the splash, dropping the other intents; they are
        // consumed, so a second call returns null unless something new started.
        for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && OUniInitActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private Activity authed() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        startApp();
        Activity game = mainActivity();
        authThroughSplash(game, null);
        // Waits for authSuccess, so each test using this starts after auth has finished.
        waitFor(() -> events.has("authSuccess"));
        return game;
    }

    private OUniUserInfo login(Activity game) {
        OUniApi.login(game, events);
        // Returns null when login fails, since user is set only on success.
        waitFor(() -> events.user != null || events.has("loginFailed"));
        return events.user;
    }

    private static OUniPayParams payParams(String username) {
        OUniPayParams params = new OUniPayParams();
        params.setUsername(username);
        params.setAmount(6.0);
        // Every order uses order id G-9 and amount 6.0, which the pay test looks up on the server.
        params.setOrderid("G-9");
        params.setProductname("60钻石");
        params.setProductDesc("60钻石");
        params.setRolename("战士");
        params.setRolenid("r9");
        params.setGameServerId("s1");
        params.setGameServerName("一区");
        params.setExtra("x");
        return params;
    }

    private static String updateRequests() {
        List<String> seen = new ArrayList<>();
        for (Map<String, String> p : OUniUpdateServer.requests()) {
            // Requests with a version parameter are app update checks; the rest are hot-update
            // checks.
            seen.add(p.containsKey("version") ? "checkUpdata " + p.get("version") + " " + p.get("channel")
                    : "hotUpdata " + p.get("superver") + " " + p.get("sdkver"));
        }
        return seen.toString();
    }

    /** Records what OUni tells the game. */
    static class Events implements OUniAuthCallBack, OUniLoginCallBack, OUniLogoutCallBack, OUniPayCallBack, OUniExitCallBack {
        /**
         * Callbacks can come from other threads while the test thread reads, hence a copy-on-write
         * list and a volatile user.
         */
        final List<String> list = new CopyOnWriteArrayList<>();
        volatile OUniUserInfo user;

        boolean has(String name) {
            return list.contains(name);
        }

        void clear() {
            list.clear();
        }

        @Override public String toString() { return list.toString(); }
        @Override public void onAuthSuccess() { list.add("authSuccess"); }
        @Override public void onAuthFailed() { list.add("authFailed"); }
        @Override public void onLoginSuccess(OUniUserInfo userInfo) { user = userInfo; list.add("loginSuccess"); }
        @Override public void onLoginFailed() { list.add("loginFailed"); }
        @Override public void onLoginCanceled() { list.add("loginCanceled"); }
        @Override public void onLogoutSuccess() { list.add("logoutSuccess"); }
        @Override public void onLogoutFail() { list.add("logoutFail"); }
        @Override public void onSwitch() { list.add("switch"); }
        @Override public void onPaySuccess() { list.add("paySuccess"); }
        @Override public void onPayFailed() { list.add("payFailed"); }
        @Override public void onPayCancel() { list.add("payCancel"); }
        @Override public void onPayChecking() { list.add("payChecking"); }
        @Override public void onExit() { list.add("exit"); }
    }
}

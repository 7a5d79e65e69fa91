/*
 * Drives the game's MainActivity the way the Unity side calls it, with the TF, CSDK, OUni update
 * and game login servers started locally in setUp and registered under PID. The start helper
 * replays the launch chain: it resolves each started intent to an activity, builds it with
 * Robolectric and answers its permission requests until MainActivity exists and the OUni init
 * screen is finishing. Tests then call MainActivity's Unity-facing methods and use waitFor on
 * UnityPlayer.messages, on log lines under the lylx, TFSDK and csdk_log tags, or on records the
 * servers keep. Static state such as the user info and the Unity message list is reset before each
 * test.
 */
package com.norsania.tfsdk.wdztdt;

import static com.selnenor.ssxjz.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dranolix.gamesdk.api.OUniApi;
import com.example.localpush.AlarmReceiver;
import com.dranolix.gamesdk.view.activity.OUniInitActivity;
import com.fkcq.common.MessageType;
import com.lanritra.basicprj.common.SwitchConstants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.widget.ExitGameDialog;
import com.solvaria.sdk.TFSDK;
import com.solvaria.sdk.model.TFAppInfo;
import com.selnenor.ssxjz.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.CsdkServer;
import standin.GameLoginServer;
import standin.OUniUpdateServer;
import standin.TfServer;

/**
 * The app's jobs as Unity reaches them: the real Application, the launch chain from the CSDK splash
 * into MainActivity, and the stand-ins for the engine, the TF, CSDK, OUni update and game servers.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Product id registered with the CSDK and OUni update servers in setUp.
     */
    private static final String PID = "6001";
    private Application app;
    /**
     * The permission request intent that start leaves unanswered when told to refuse; the refusal
     * tests answer it themselves through answer or receiveResult.
     */
    private Intent pendingRequest;

    @Before
    public void setUp() throws Exception {
        // Prints Android log output to stdout so that a failing run shows it.
        ShadowLog.stream = System.out;
        TfServer.start();
        CsdkServer.start();
        OUniUpdateServer.start();
        GameLoginServer.start();
        CsdkServer.register(PID, "");
        OUniUpdateServer.register(PID, "");
        TfServer.setPayType(1, 0); // the back office routes payments to the channel
        // The user info and the Unity message list are static, so they are cleared before each
        // test.
        UserHelper.setUserInfo(null);
        UnityPlayer.messages.clear();
        // Overlay drawing reports as allowed for the whole test.
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startFollowsTheChainIntoMainActivityWithTfInitAndOUniAuthDone() {
        MainActivity main = start(launcher(), true);
        assertSame(main, UnityPlayer.currentActivity);
        assertSame(main, TFSDK.getInstance().getContext());
        assertEquals("1001", TFAppInfo.CP_APPID);
        // TF init's answer (type 1) reached MainActivity's callback.
        assertTrue(ShadowLog.getLogsForTag("lylx").stream().anyMatch(item -> item.msg.contains("初始化运行完毕")));
        // start returns only once the OUni init screen is finishing, so auth must already have
        // passed by then.
        assertTrue(OUniApi.isAuth());
    }

    @Test
    public void refusedPermissionAsksAgainWhileItMayThenWarnsAndStartsNoSdk() {
        // The app's own splash, as the CSDK splash starts it, with nothing granted yet.
        MainActivity main = start(new Intent(app.getPackageName()), false);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.requestedPermissions);

        // Another request's answer starts nothing and shows nothing.
        main.onRequestPermissionsResult(6666, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the rationale flag on, a denial must make the activity ask again, which shows up as
        // a new permission request intent.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        answer(main, pendingRequest, PackageManager.PERMISSION_DENIED);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, again.getAction());
        // While that request is open, an answer without results (as Android gives a second request) is none.
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the rationale flag off, the second denial is final: a warning dialog must show and
        // the TF init log line must never appear.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        answer(main, again, PackageManager.PERMISSION_DENIED);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertTrue(shadowOf(warning).getMessage().toString().contains("权限"));
        assertTrue(ShadowLog.getLogsForTag("lylx").stream().noneMatch(item -> item.msg.contains("初始化运行完毕")));
    }

    @Test
    public void phoneStateGrantedWithStorageRefusedWarnsAndStartsNoSdk() {
        // Only phone state is granted; the result marks storage as denied, and that alone must
        // still end in the warning.
        MainActivity main = start(new Intent(app.getPackageName()), false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(main).receiveResult(pendingRequest, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag("lylx").stream().noneMatch(item -> item.msg.contains("权限申请成功")));
    }

    @Test
    public void loginEndsInOneOnLoginWithTheGameServersAccountAndLogoutInOnLogout() throws Exception {
        MainActivity main = start(launcher(), true);
        // Login goes through TF and the game login server off the main thread; message waits until
        // the ON_LOGIN call to Unity is there.
        main.Login();
        String[] login = message(MessageType.ON_LOGIN);
        // Each Unity message holds the target object at index 0, the method at index 1 and the
        // payload at index 2.
        assertEquals("Main", login[0]);
        JSONObject reply = new JSONObject(login[2]);
        assertTrue(reply.getString("account").startsWith("10002_"));
        // The token Unity gets must be the one kept in TFAppInfo.token, and it must not be empty.
        assertEquals(TFAppInfo.token, reply.getJSONObject("data").getString("token"));
        assertFalse(TFAppInfo.token.isEmpty());
        // Waits a little so that a late second ON_LOGIN would be counted before the size check.
        Thread.sleep(300);
        assertEquals(1, UnityPlayer.messages.size());

        main.LoginOut();
        assertEquals("", message(MessageType.ON_LOGOUT)[2]);
    }

    @Test
    public void aTfLoginRefusedByTheServerReachesTheCallback() {
        MainActivity main = start(launcher(), true);
        // The login key is static, so a changed key makes the server answer with a sign error;
        // finally puts the old key back so that later tests log in normally.
        String key = TFAppInfo.TF_LOGIN_KEY;
        TFAppInfo.TF_LOGIN_KEY = "another key";
        try {
            main.Login();
            // MainActivity's onFailure logs the answer it gets
            waitFor(() -> ShadowLog.getLogsForTag("TFSDK").stream().anyMatch(item -> item.msg.endsWith("{\"msg\":\"sign error\"}")));
        } finally {
            TFAppInfo.TF_LOGIN_KEY = key;
        }
    }

    @Test
    public void roleReportsReachTheCsdkServerAndCarryTheirTypes() throws Exception {
        MainActivity main = loggedIn();
        // The CSDK user name after login is the key of the server's role record.
        String user = OUniApi.getUserName();
        main.CreateRole("{\"zoneId\":\"s1\",\"zoneName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"战士\",\"roleLevel\":\"1\"}");
        // CreateRole must reach the server with level 1 before the next report is sent.
        waitFor(() -> CsdkServer.role(user) != null && "1".equals(CsdkServer.role(user).get("level")));
        main.UpdatePlayerInfo("{\"vip\":\"2\"}");
        // Each report runs on its own pool thread; the level-up is sent once the earlier two are in.
        waitFor(() -> ShadowLog.getLogsForTag("csdk_log").stream()
                .filter(item -> item.msg.contains("聚星角色信息采集成功")).count() == 2);
        // UpdateLevel's report must reach the server with level 12, while the role name from
        // CreateRole stays.
        main.UpdateLevel(12);
        waitFor(() -> "12".equals(CsdkServer.role(user).get("level")));
        assertEquals("战士", CsdkServer.role(user).get("role"));
        // The type rides in the CSDK layer's role report (role_type), which its log shows; the server's
        // getRole and the Huo channel take no type.
        List<String> types = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("csdk_log")) {
            // "role_type=" is 10 characters long, so the substring from at + 10 to at + 11 is the
            // single digit after it; the three reports must give 1, 2 and 3 in call order.
            int at = item.msg.indexOf("role_type=");
            if (item.msg.contains("开始渠道信息采集") && at >= 0) {
                types.add(item.msg.substring(at + 10, at + 11));
            }
        }
        assertEquals(Arrays.asList("1", "2", "3"), types);
    }

    @Test
    public void payReachesTheTfBillNumberAndTheChannelsUnpaidAnswer() throws Exception {
        MainActivity main = loggedIn();
        main.CreateRole("{\"zoneId\":\"s1\",\"zoneName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"战士\",\"roleLevel\":\"3\"}");
        // The Pay argument is split on spaces: the TF order's total_fee of 600 comes from the
        // first field, 6, and its extra joins g-77, the zone s1 from CreateRole, 10002 and the
        // last field 9 with underscores.
        main.Pay("6 0 g-77 钻石 9");
        // Waits for the CSDK layer's log line that follows the channel's unpaid answer; the TF
        // order then still has status 0.
        waitFor(() -> csdkLog("支付失败"));
        JSONObject order = TfServer.order(TFAppInfo.BILL_NO);
        assertEquals("600", order.getString("total_fee"));
        assertEquals("g-77_s1_10002_9", order.getString("extra"));
        assertEquals(0, order.getInt("status"));
        // The channel's order: the TF bill in yuan, the extra ThirdPlatform makes (app, bill, os, child channel).
        Map<String, String> channelOrder = CsdkServer.order(TFAppInfo.BILL_NO);
        // The channel order carries the same amount again as 6.0, that is 600 divided by 100.
        assertEquals("6.0", channelOrder.get("amount"));
        assertEquals("1001_" + TFAppInfo.BILL_NO + "_2_1", channelOrder.get("extra"));
    }

    @Test
    public void exitBeforeAnyRoleShowsTheExitDialog() {
        MainActivity main = start(launcher(), true);
        // With no role created yet, Exit shows ExitGameDialog on the main thread, so the test
        // waits for it to appear.
        main.Exit();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExitGameDialog);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Staying in the game closes it; the other answer ends the process.
        exit.findViewById(R.id.tv_no).performClick();
        assertFalse(exit.isShowing());
    }

    @Test
    public void newExitShowsOneConfirmationUntilCancelled() {
        MainActivity main = start(launcher(), true);
        main.NewExit();
        // Runs the posted UI work so the confirmation dialog exists before it is read.
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗?", shadowOf(confirm).getMessage().toString());
        // A second NewExit while the confirmation shows must reuse that dialog; only after
        // cancelling does a new one get built.
        main.NewExit();
        idle();
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        main.NewExit();
        idle();
        assertNotSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void registeredNotificationFiresShowsCancelsAndIsReArmedAfterBoot() {
        Activity game = start(launcher(), true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notes = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));

        // Unity C#: a daily reminder in an hour, and a one-shot one.
        AlarmReceiver.Register(3, "energy", "体力已满", "快回来领取", 3600, true);
        AlarmReceiver.Register(4, "gift", "礼包", "今日礼包可领", 60, false);
        // Each of the two registrations schedules one alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The daily alarm is expected at index 1, with a 24-hour repeat interval.
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().get(1);
        assertEquals(24 * 3600 * 1000L, daily.getIntervalMs());
        // The trigger is 3600 s ahead; checking against 3590 s leaves 10 seconds for the time that
        // passed since Register.
        assertTrue(daily.getTriggerAtMs() > System.currentTimeMillis() + 3590 * 1000L);

        // Firing both alarms posts two notifications; only id 3 is checked in detail.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        alarms.fireAlarm(daily);
        ShadowLooper.idleMainLooper();
        Notification shown = notes.getNotification(3);
        assertEquals("体力已满", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("快回来领取", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The small icon must be the app's own icon.
        assertEquals(game.getApplicationInfo().icon, shown.icon);
        assertNotNull(shown.getChannelId()); // Android 8.0 drops a notification without a channel
        assertNotNull(((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(shown.getChannelId()));
        assertEquals(2, notes.size());

        // Unregister must cancel notification 3 and its alarm, and no alarm may be left scheduled
        // after it.
        AlarmReceiver.Unregister(3);
        assertEquals(1, notes.size());
        assertEquals(0, alarms.getScheduledAlarms().size());

        // After a reboot no game activity exists; only the saved entries still active come back.
        AlarmReceiver.Register(5, "daily", "签到", "每日签到", 7200, true);
        alarms.getNextScheduledAlarm(); // the reboot clears the alarms
        UnityPlayer.currentActivity = null;
        game.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Of entries 3, 4 and 5, only 5 may be scheduled again; it is identified by the title
        // extra saved in its pending intent.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("签到", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("title"));
    }

    /**
     * Starts the app with every permission granted, logs in and waits for ON_LOGIN, then turns on
     * CSDK logging so that tests can wait on csdk_log lines.
     */
    private MainActivity loggedIn() {
        MainActivity main = start(launcher(), true);
        main.Login();
        message(MessageType.ON_LOGIN);
        SwitchConstants.LOG_SWITCH = true; // the CSDK layer's log, as its online switch turns it on
        return main;
    }

    private Intent launcher() {
        // The launcher intent restricted to this package, so the chain starts at whichever
        // activity the manifest marks as launcher.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    /**
     * Waits until Unity has a call to the method, then returns the first such message.
     */
    private static String[] message(String method) {
        waitFor(() -> UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method)));
        return UnityPlayer.messages.stream().filter(m -> m[1].equals(method)).findFirst().get();
    }

    /**
     * True once any csdk_log line contains the text; used as a waitFor condition.
     */
    private static boolean csdkLog(String text) {
        return ShadowLog.getLogsForTag("csdk_log").stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Starts the activity that takes the intent and follows what the screens start, answering each
     * permission request as the user would (all granted, or all refused), until MainActivity runs
     * and, when granted, OUni's auth has gone through its own splash.
     */
    private MainActivity start(Intent first, boolean grant) {
        List<Activity> screens = new ArrayList<>();
        // Requests already answered; a screen's last request counts as open only if it is not in
        // this set.
        Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
        MainActivity main = null;
        OUniInitActivity ouni = null;
        // The whole chain must finish within 30 seconds of real time.
        long end = System.currentTimeMillis() + 30000;
        for (Intent next = first; ; next = shadowOf(app).getNextStartedActivity()) {
            assertTrue("the app did not get to the game", System.currentTimeMillis() < end);
            if (next == null) {
                // The chain is done only when no intent is waiting, MainActivity exists and the
                // OUni screen is finishing; otherwise the main looper runs a while and the check
                // repeats.
                if (main != null && ouni != null && ouni.isFinishing()) {
                    return main;
                }
                idle();
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                Activity asker = null;
                // The asker is the last screen in the list whose last request is still unanswered.
                for (Activity screen : screens) {
                    ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
                    asker = request != null && !answered.contains(request) ? screen : asker;
                }
                answered.add(shadowOf(asker).getLastRequestedPermission());
                // When refusing, only MainActivity's request is left open and handed to the
                // caller; requests from earlier screens are granted even then.
                if (!grant && asker == main) {
                    pendingRequest = next;
                    return main;
                }
                answer(asker, next, PackageManager.PERMISSION_GRANTED);
            } else {
                // Any other intent is resolved through the package manager, and the activity that
                // takes it is built with that intent and brought up with setup.
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                assertNotNull("nothing takes " + next, target);
                try {
                    screens.add(Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), next).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                Activity started = screens.get(screens.size() - 1);
                // Keeps the latest MainActivity and OUni screen seen so far.
                main = started instanceof MainActivity ? (MainActivity) started : main;
                ouni = started instanceof OUniInitActivity ? (OUniInitActivity) started : ouni;
            }
        }
    }

    /** The user's answer to a permission request, handed back as Android hands it. */
    private void answer(Activity asker, Intent request, int result) {
        // The results match the asker's last requested names one to one, all set to the same
        // value.
        String[] names = shadowOf(asker).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Granted names are also granted on the app, so later permission checks agree with the
        // answer.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(names);
        }
        // Hands the answer back as an activity result carrying the names and results extras.
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * Advances the main looper by 100 ms of virtual time, then sleeps 20 ms of real time so that
     * background threads can post their work back.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanritra.basicprj.widget.ExitGameDialog;
import com.norsania.tfsdk.wdztdt.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import standin.CsdkServer;
import standin.GameLoginServer;
import standin.OUniUpdateServer;
import standin.TfServer;

/**
 * The start: the app in Robolectric with the stand-in servers. Launches the launcher activity, follows
 * the splash chain into MainActivity (granting what the user is asked), then plays Unity's part as the C#
 * side calls MainActivity. Prints the app's log, in which each message to Unity shows as
 * "UnitySendMessage". Run: mvn -B -q test -Dtest=run.Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {   // the Application's start, logged before this ran
            System.out.println(item.tag + ": " + item.msg);
        }
        // From here on each log line is printed as it is written. The loop above printed only what
        // was stored before, so nothing shows twice.
        ShadowLog.stream = System.out;
        // The servers start before launch() so that the app's first requests at start-up find them
        // listening.
        TfServer.start();
        CsdkServer.start();
        OUniUpdateServer.start();
        GameLoginServer.start();
        // ouni_config.info's product (its key stays hidden, so the app signs with the empty key it is left with)
        CsdkServer.register("6001", "");
        OUniUpdateServer.register("6001", "");
        ShadowSettings.setCanDrawOverlays(true);   // the user lets the splash draw over other apps

        MainActivity main = launch();
        step("Login()");
        main.Login();
        // Each entry in UnityPlayer.messages is {object, method, argument}, as printed at the end.
        // This waits until "OnLogin" has been sent to the game.
        settle(() -> UnityPlayer.messages.stream().anyMatch(m -> "OnLogin".equals(m[1])));
        step("CreateRole(...)");
        main.CreateRole("{\"zoneId\":\"s1\",\"zoneName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"战士\",\"roleLevel\":\"1\"}");
        // With no condition, settle just runs the looper for about 2 s of real time. It never
        // fails, so a call that sends nothing back still lets the run go on.
        settle(null);
        step("UpdatePlayerInfo(...)");
        main.UpdatePlayerInfo("{\"vip\":\"1\"}");
        settle(null);
        step("UpdateLevel(2)");
        main.UpdateLevel(2);
        settle(null);
        step("Pay(\"6 0 g-1 钻石 9\")   (price, -, game order, product name, product id)");
        main.Pay("6 0 g-1 钻石 9");
        settle(null);
        step("LoginOut()");
        main.LoginOut();
        settle(() -> UnityPlayer.messages.stream().anyMatch(m -> "OnLogout".equals(m[1])));
        step("Exit()");
        main.Exit();
        settle(() -> ShadowDialog.getLatestDialog() instanceof ExitGameDialog);
        Dialog exit = ShadowDialog.getLatestDialog();
        System.out.println(">>> the channel's exit dialog is " + (exit != null && exit.isShowing() ? "shown" : "not shown")
                + "; its yes ends the process, so the start stops here");
        step("messages sent to Unity");
        for (String[] m : UnityPlayer.messages) {
            System.out.println(m[0] + "." + m[1] + "(" + m[2] + ")");
        }
    }

    /** Follows what the screens start from the launcher on, until MainActivity runs and OUni's splash is done. */
    private MainActivity launch() throws Exception {
        step("launch");
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity last = null;
        MainActivity main = null;
        // Each pass handles the next intent the app started. After 60 s of real time without
        // reaching the game, the run fails.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; next = shadowOf(app).getNextStartedActivity()) {
            if (next == null) {
                // The run is done only when nothing more is queued, MainActivity exists, and an
                // activity started after it is finishing. Returning on MainActivity alone would
                // leave that later screen's work pending.
                if (main != null && last != main && last.isFinishing()) {
                    return main;
                }
                settle(null);
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // This assumes the request came from the last activity built. Before any activity,
                // last is null.
                ShadowActivity.PermissionsRequest request = shadowOf(last).getLastRequestedPermission();
                System.out.println(">>> the user grants " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                shadowOf(last).receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]));
            } else {
                // The intent is resolved through the manifest so that implicit intents, such as
                // the launcher one, give the activity class.
                String name = app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
                step("start " + name);
                // setup() runs create, start and resume, so the activity has posted its own work
                // before the next intent is read.
                last = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
                main = last instanceof MainActivity ? (MainActivity) last : main;
            }
        }
        throw new AssertionError("the app did not get to the game");
    }

    /** Runs the main looper until the condition holds (at most 20 s), or for 2 s without one. */
    private static void settle(BooleanSupplier until) throws InterruptedException {
        // Each pass takes at least 20 ms of real time and advances the looper clock by 100 ms.
        // Without a condition that is at most 100 passes, so up to 10 s of looper time. Running
        // out of time returns quietly; it does not fail.
        for (long end = System.currentTimeMillis() + (until == null ? 2000 : 20000); System.currentTimeMillis() < end; ) {
            // The condition is checked before each idle, so one that already holds returns without
            // running the looper.
            if (until != null && until.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets server and library threads answer between idles.
            Thread.sleep(20);
        }
    }

    private static void step(String what) {
        System.out.println("\n>>> " + what);
    }
}

/*
 * Drives SplashCsdkActivity under Robolectric from a launcher intent. It expects the activity to
 * ask for two runtime permissions with request code 321 and to wait for the answer. Once both are
 * granted, it should start an intent whose action is the app's package name and then finish. Every
 * check reads the ShadowActivity queue of started intents in order, so the permission intent has
 * to be taken off the queue before the game intent can be seen.
 */
package com.lanritra.basicprj.activity;

import static com.selnenor.ssxjz.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashCsdkActivityTest {

    @Test
    public void asksForTheListedPermissionsThenStartsTheGameAction() throws Exception {
        // Overlay drawing is reported as allowed for this test.
        ShadowSettings.setCanDrawOverlays(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashCsdkActivity splash = Robolectric.buildActivity(SplashCsdkActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // The request can arrive after setup returns, so the test waits until the shadow has
        // recorded one.
        waitFor(() -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                request.requestedPermissions);
        // Only the permission request has started so far: the splash waits for its answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // With the permission intent consumed the queue must be empty, which shows the game is not
        // started before the answer.
        assertEquals(null, shadow.peekNextStartedActivity());

        // Replies under the same request code with both permissions granted, as the system would.
        splash.onRequestPermissionsResult(321, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(splash.getPackageName(), shadow.getNextStartedActivity().getAction());
        // The splash must be finishing once the game intent is sent.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStartActionWithoutACategoryStartsTheGame() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashCsdkActivity splash = Robolectric.buildActivity(SplashCsdkActivity.class, launch).setup().get();
        // As read from an ini that sets START_ACTION alone.
        ReflectionHelpers.setField(splash, "action", splash.getPackageName());
        ShadowActivity shadow = shadowOf(splash);
        waitFor(() -> shadow.getLastRequestedPermission() != null);
        // Takes the permission-request intent off the queue, so the next intent taken is the game
        // start.
        shadow.getNextStartedActivity();
        // From here startActivity throws when no activity resolves the intent, so the game intent
        // must also resolve, not just be sent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        splash.onRequestPermissionsResult(321, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(splash.getPackageName(), started.getAction());
        // When only the action is set, no category is added to the started intent.
        assertEquals(null, started.getCategories());
    }
}

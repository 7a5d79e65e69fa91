/*
 * Drives Permissioner on a Robolectric activity through request, result, settings and resume,
 * recording each callback in order. setUp builds a fresh Permissioner for each test; answer()
 * replies to its last request, and click() presses a button on the latest alert dialog.
 */
package com.raldanor.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.raldanor.PUDApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionerTest {

    /**
     * Two permissions, so answer() passes two results, one per permission in the same order.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int CODE = 1985;

    /** A host like OUniInitActivity: it receives the results and forwards them. */
    public static class HostActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    }

    /**
     * Each callback appends its word, so the string shows which callbacks ran and how often;
     * "success;" means exactly one success.
     */
    private final StringBuilder answers = new StringBuilder();
    private final PUDOnRequestPermissionsResultCallback callback = new PUDOnRequestPermissionsResultCallback() {
        @Override
        public void onSuccess() {
            answers.append("success;");
        }

        @Override
        public void onFail() {
            answers.append("fail;");
        }
    };
    private Activity activity;
    private Permissioner permissioner;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        permissioner = PUDApi.initPermission(PERMS, activity, CODE, callback);
    }

    /**
     * Checks that the last request used CODE and PERMS before replying. For a grant, it first
     * grants the permissions in the shadow application, so Permissioner's later permission checks
     * see them held.
     */
    private void answer(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CODE, request.requestCode);
        assertArrayEquals(PERMS, request.requestedPermissions);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(PERMS);
        }
        permissioner.onRequestPermissionsResult(CODE, PERMS, new int[]{result, result});
    }

    /**
     * Idling the main looper runs the work the click posted, so its callback has happened by the
     * time the caller asserts.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedRequestCallsSuccessOnce() {
        permissioner.star(true);
        assertTrue(permissioner.isStar());
        // A result under another request code (7) must be ignored, so nothing is recorded.
        permissioner.onRequestPermissionsResult(7, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("", answers.toString());
        answer(PackageManager.PERMISSION_GRANTED);
        // The later onResume must not add a second success after the granted result.
        permissioner.onResume();
        assertEquals("success;", answers.toString());
    }

    @Test
    public void refusalThatMustBeGrantedOffersSettingsThenFailsOnCancel() {
        permissioner.star(true);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("", answers.toString());
        // With star(true), a refusal shows a dialog instead of calling back; the negative button
        // then leads to fail.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("fail;", answers.toString());
    }

    @Test
    public void permissionsGrantedInSettingsGiveSuccessOnReturn() {
        permissioner.star(true);
        answer(PackageManager.PERMISSION_DENIED);
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started;
        // The settings screen is the started-for-result intent with the app-details action, and
        // earlier entries such as the permission request are skipped. If none matches, started is
        // null and the next line throws.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null
                && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.intent.getAction())) {
            // skips the permission request itself
        }
        assertEquals(CODE, started.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        // The result code is CANCELED, so success depends only on the permissions being held when
        // onResume runs.
        permissioner.onActivityResult(CODE, Activity.RESULT_CANCELED, null);
        permissioner.onResume();
        assertEquals("success;", answers.toString());
    }

    @Test
    public void optionalRefusalFailsAtOnce() {
        // With star(false), a refusal fails straight away and no dialog is shown.
        permissioner.star(false);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("fail;", answers.toString());
    }

    @Test
    public void alreadyGrantedSucceedsWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        permissioner.star(true);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertEquals("success;", answers.toString());
    }

    @Test
    public void badArgumentsAreRefused() {
        // Read column by column: a null callback, an empty permission array, and request code 10.
        // Each must throw IllegalArgumentException.
        String[][] perms = {PERMS, {}, PERMS};
        int[] codes = {CODE, CODE, 10};
        PUDOnRequestPermissionsResultCallback[] callbacks = {null, callback, callback};
        for (int i = 0; i < codes.length; i++) {
            try {
                PUDApi.initPermission(perms[i], activity, codes[i], callbacks[i]);
                fail("accepted case " + i);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}

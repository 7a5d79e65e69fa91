/*
 * Drives SelectFileFragment through camera with crop, gallery, document picker, permission answers
 * and missing handlers, on a Robolectric activity with FakeMediaStore installed. Each test
 * registers handlers and grants permissions, triggers the fragment through SelectFileHelper or
 * selectFile, and plays the launched activity's answer with receiveResult. Whatever the callback
 * reports lands in results, and error codes are checked by number.
 */
package com.raldanor.selectfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.taltevia.photoalbum_camera.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectFileFragmentTest {

    private Activity activity;
    private SelectFileFragment fragment;
    /**
     * One entry per callback, {path, uri} on success or {code, msg} on failure, so a test can
     * compare the whole array.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() {
        FakeMediaStore.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = SelectFileHelper.get(activity);
        fragment.setSelectFileCallback(new SelectFileCallback() {
            @Override
            public void succeed(String path, Uri uri) {
                results.add(new Object[]{path, uri});
            }

            @Override
            public void failure(int code, String msg) {
                results.add(new Object[]{code, msg});
            }
        });
    }

    /**
     * Registers an activity for the intent with the shadow package manager so the intent resolves.
     * Without it, the fragment reports a failure code instead of launching, as
     * reportsWhatCannotBeOpened shows.
     */
    private void handledBy(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "com.example.handler.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /**
     * Reads the DATA column for the URI, which is the file path a success should report next to
     * that URI.
     */
    private String dataOf(Uri uri) {
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void cameraWithCropReturnsTheCroppedPicture() {
        grant(Manifest.permission.CAMERA);
        handledBy(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        fragment.setFile(new File(activity.getCacheDir(), "photo.jpg"));
        fragment.setCrop(true, 200, 200, 1, 1);
        // The camera permission is already granted, so the camera intent is the first thing
        // started.
        SelectFileHelper.openCamera(fragment);

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop handler can only be registered once the photo URI is known, because it matches
        // on that data and type.
        handledBy(new Intent("com.android.camera.action.CROP").setDataAndType(photo, "image/*"));
        // Delivers RESULT_OK for the camera intent, which makes the fragment start the crop.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking keeps only the two grant bits, so other flags don't matter but both grants must
        // be set.
        assertEquals(grants, crop.intent.getFlags() & grants);
        Uri cropped = crop.intent.getParcelableExtra("output");
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

        assertEquals(1, results.size());
        // Exactly one success, carrying the crop output's stored path and URI rather than the
        // camera photo's.
        assertArrayEquals(new Object[]{dataOf(cropped), cropped}, results.get(0));
    }

    @Test
    public void galleryReturnsThePickedImage() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Matches the pick intent the fragment sends for images, so the chooser that wraps it has
        // a target.
        handledBy(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        Uri image = FakeMediaStore.addImage(activity, dir, "a.png", 1);
        SelectFileHelper.openPhoto(fragment);

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The pick intent is wrapped in a chooser, so the result is delivered against the chooser
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));

        // The reported path is the absolute path of a.png under dir, as it was given to addImage.
        assertArrayEquals(new Object[]{new File(dir, "a.png").getAbsolutePath(), image}, results.get(0));
    }

    @Test
    public void filePickerCopiesADocumentWithoutPath() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        handledBy(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
        // A content URI with no stored file path; its bytes come only from the registered stream.
        Uri doc = Uri.parse("content://com.example.documents/document/report.txt");
        shadowOf(activity.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("hello".getBytes()));
        fragment.selectFile();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(doc));

        File copy = new File(activity.getCacheDir(), "report.txt");
        // The success carries the path of the copy in the cache directory along with the original
        // document URI, and the copy holds the stream's bytes.
        assertArrayEquals(new Object[]{copy.getAbsolutePath(), doc}, results.get(0));
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void refusedCameraPermissionReachesTheFragment() {
        // Nothing is granted, so the first thing started is the permission request, not the
        // camera.
        SelectFileHelper.openCamera(fragment);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK,
                permissionAnswer(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED));

        // A refused camera permission reports code 301.
        assertEquals(301, results.get(0)[0]);
    }

    @Test
    public void storageAnswerToTheFilePickerRefusedReports302AndGrantedOpensThePicker() {
        fragment.selectFile();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                permissionAnswer(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED));
        // The first request is refused, which reports code 302.
        assertEquals(302, results.get(0)[0]);

        handledBy(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
        fragment.selectFile();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The permission is granted in the shadow before the answer arrives, so any later
        // permission check agrees with the answer.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK,
                permissionAnswer(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED));
        // With the permission granted, the fragment goes on to start the document picker.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** The system's answer to a permission request, as the fragment's result receives it. */
    private static Intent permissionAnswer(String permission, int result) {
        // One name and one result at matching indexes, under the extras that a permission
        // request's result carries.
        return new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
    }

    @Test
    public void reportsWhatCannotBeOpened() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        SelectFileHelper.openCamera(fragment);
        fragment.setFile(new File(activity.getCacheDir(), "photo.jpg"));
        // The first openCamera call has no file set; this call and the two after it have no
        // registered handler.
        SelectFileHelper.openCamera(fragment);
        SelectFileHelper.openPhoto(fragment);
        fragment.selectFile();

        // Every call fails, so nothing is launched.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        int[] codes = new int[results.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = (Integer) results.get(i)[0];
        }
        // In call order: camera without a file gives 307, camera without a handler 304, gallery
        // without a handler 305, and picker without a handler 309.
        assertArrayEquals(new int[]{307, 304, 305, 309}, codes);
    }
}

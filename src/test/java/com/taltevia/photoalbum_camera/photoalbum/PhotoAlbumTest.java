/*
 * Drives the photo album activity against the fake media store. Before each test, three pngs in
 * DCIM/Camera and one in Pictures/Shots are put in the store. Each test opens the album, waits for
 * its grid to be laid out, then taps cells or buttons and checks the labels, toasts and result
 * intents. pathAt reads an image's path from the tag on its cell, so selections are checked by
 * path rather than by grid order. waitUntil pumps the main looper, because the grid and folder
 * list fill in only as it runs.
 */
package com.taltevia.photoalbum_camera.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnenor.ssxjz.R;
import com.taltevia.photoalbum_camera.FakeMediaStore;
import com.taltevia.photoalbum_camera.crop.ImageCrop$PortPluginActivity;
import com.taltevia.photoalbum_camera.photoalbum.view.PreviewPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    private File camera;
    /**
     * Absolute paths of the three Camera images in insertion order, compared as sets since the
     * grid's order is not pinned down.
     */
    private final List<String> cameraPaths = new ArrayList<>();

    @Before
    public void putImagesInMediaStore() throws Exception {
        FakeMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        camera = new File(root, "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            // Modification dates are 100, 101 and 102 for the Camera images and 200 for the Shots
            // image.
            FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), camera, "img" + i + ".png", 100 + i);
            cameraPaths.add(new File(camera, "img" + i + ".png").getAbsolutePath());
        }
        FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), new File(root, "Pictures/Shots"), "shot.png", 200);
        // This file sits in the folder but is never inserted into the store, and the grid still
        // counts 3.
        new File(camera, "notes.txt").createNewFile();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 300 rounds, each moving the main looper 20 ms and sleeping 10 ms of real time
        // so work on other threads can progress; if the condition never holds, the assert fails
        // the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private PhotoAlbum$PortPluginActivity open(Intent intent) throws InterruptedException {
        final PhotoAlbum$PortPluginActivity album = Robolectric.buildActivity(PhotoAlbum$PortPluginActivity.class, intent).setup().get();
        final RecyclerView grid = album.findViewById(R.id.mixsdk_recycleview);
        // Every item must have a laid-out view, or findViewHolderForAdapterPosition in tapItem and
        // pathAt returns null.
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return album;
    }

    private static String text(PhotoAlbum$PortPluginActivity album, int id) {
        return ((TextView) album.findViewById(id)).getText().toString();
    }

    private static void tapItem(PhotoAlbum$PortPluginActivity album, int position) {
        RecyclerView grid = album.findViewById(R.id.mixsdk_recycleview);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String pathAt(PhotoAlbum$PortPluginActivity album, int position) {
        RecyclerView grid = album.findViewById(R.id.mixsdk_recycleview);
        return (String) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mixsdk_iv_img).getTag();
    }

    @Test
    public void listsTheFullestFolderAndSwitchesFolders() throws Exception {
        PhotoAlbum$PortPluginActivity album = open(new Intent());
        RecyclerView grid = album.findViewById(R.id.mixsdk_recycleview);
        // Camera, with three images, is opened first rather than Shots with one.
        assertEquals("Camera", text(album, R.id.mixsdk_tv_dir));
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(new HashSet<>(cameraPaths), new HashSet<>(Arrays.asList(pathAt(album, 0), pathAt(album, 1), pathAt(album, 2))));

        album.findViewById(R.id.mixsdk_ll_dir).performClick();
        final RecyclerView dirs = album.mPopupWindow.getContentView().findViewById(R.id.mixsdk_recycleview);
        // One row per folder holding store images: Camera and Shots.
        waitUntil(() -> dirs.getAdapter() != null && dirs.getChildCount() == 2);
        View shots = null;
        for (int i = 0; i < 2; i++) {
            View row = dirs.getChildAt(i);
            if ("Shots".equals(((TextView) row.findViewById(R.id.mixsdk_tv_dir_name)).getText().toString())) {
                shots = row;
                // The count label is the number followed by a fixed suffix.
                assertEquals("1\u5f20", ((TextView) row.findViewById(R.id.mixsdk_tv_dir_count)).getText().toString());
            }
        }
        // Stays null if no row is named Shots, and this call then fails the test.
        shots.performClick();
        waitUntil(() -> "Shots".equals(text(album, R.id.mixsdk_tv_dir)) && grid.getChildCount() == 1);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/Shots/shot.png").getAbsolutePath(), pathAt(album, 0));
    }

    @Test
    public void withoutPhotosTheAlbumSaysSoAndBackLeavesIt() throws Exception {
        // Registers a fresh provider over the one from putImagesInMediaStore, so the album finds
        // no rows and open() would never see a filled grid.
        FakeMediaStore.install(); // a new, empty store
        PhotoAlbum$PortPluginActivity album = Robolectric.buildActivity(PhotoAlbum$PortPluginActivity.class, new Intent()).setup().get();
        waitUntil(() -> "\u83b7\u53d6\u56fe\u7247\u76ee\u5f55\u5931\u8d25\uff01".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, album.findViewById(R.id.mixsdk_rlay_loading).getVisibility());
        // A full key press, down then up, is what finishes the activity here.
        album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(album.isFinishing());
    }

    @Test
    public void singleSelectReturnsTheCroppedPicture() throws Exception {
        PhotoAlbum$PortPluginActivity album = open(new Intent());
        String picked = pathAt(album, 1);
        tapItem(album, 1);

        // In single-select mode a tap starts the crop screen for a result, passing the picked path
        // as imagePhoto.
        ShadowActivity.IntentForResult toCrop = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(ImageCrop$PortPluginActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals(picked, toCrop.intent.getStringExtra("imagePhoto"));

        ImageCrop$PortPluginActivity crop = Robolectric.buildActivity(ImageCrop$PortPluginActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.mixsdk_btn_crop_ok).performClick();
        assertEquals(2001, shadowOf(crop).getResultCode());
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("extra_result_items");
        // Cropped pictures land in a fixed subfolder of the app's Documents folder.
        File pictureDir = new File(crop.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Pudding/Pudding_Picture");
        assertEquals(pictureDir, new File(cropped).getParentFile());
        assertTrue(new File(cropped).length() > 0);

        // The crop's 2001 result is handed back to the album, which finishes with code 2000 and
        // the same path.
        shadowOf(album).receiveResult(toCrop.intent, 2001, shadowOf(crop).getResultIntent());
        assertTrue(album.isFinishing());
        assertEquals(2000, shadowOf(album).getResultCode());
        assertEquals(cropped, shadowOf(album).getResultIntent().getStringExtra("extra_result_items"));
    }

    private static Intent multi(int max) {
        // Turns off single select and sets the most pictures that can be picked.
        return new Intent().putExtra("request_pa_issingle_select", false).putExtra("request_pa_select_list_num", max);
    }

    @Test
    public void multiSelectKeepsToItsLimitAndReturnsTheList() throws Exception {
        PhotoAlbum$PortPluginActivity album = open(multi(2));
        tapItem(album, 0);
        tapItem(album, 1);
        // A third pick past the limit of 2 is refused with a toast, and the count stays at 2.
        tapItem(album, 2);
        assertEquals("\u5df2\u8fbe\u5230\u6700\u5927\u9009\u62e9\u6570\u91cf", ShadowToast.getTextOfLatestToast());
        assertEquals("\u9884\u89c8(2)", text(album, R.id.mixsdk_btn_preview));
        // Unpicking item 0 frees a place, so item 2 can now be picked, leaving items 1 and 2
        // selected.
        tapItem(album, 0);
        tapItem(album, 2);
        assertEquals("\u9884\u89c8(2)", text(album, R.id.mixsdk_btn_preview));

        album.findViewById(R.id.mixsdk_btn_ok).performClick();
        assertEquals(2002, shadowOf(album).getResultCode());
        assertEquals(new HashSet<>(Arrays.asList(pathAt(album, 1), pathAt(album, 2))),
                new HashSet<>(shadowOf(album).getResultIntent().getStringArrayListExtra("extra_result_items_array")));
    }

    @Test
    public void previewShowsTheSelectionAndDropsWhatIsUnchecked() throws Exception {
        PhotoAlbum$PortPluginActivity album = open(multi(3));
        List<String> selected = Arrays.asList(pathAt(album, 0), pathAt(album, 1));
        tapItem(album, 0);
        tapItem(album, 1);
        album.findViewById(R.id.mixsdk_btn_preview).performClick();
        // Lets the popup show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PreviewPopupWindow);
        ViewPager pager = popup.getContentView().findViewById(R.id.mixsdk_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", ((TextView) popup.getContentView().findViewById(R.id.mixsdk_bigimg_list_tag)).getText().toString());
        // Unchecking the first page removes that picture from the selection, which the preview
        // label shows after the popup closes.
        pager.getChildAt(0).findViewById(R.id.mixsdk_iv_img_select).performClick();
        popup.dismiss();
        assertEquals("\u9884\u89c8(1)", text(album, R.id.mixsdk_btn_preview));

        album.findViewById(R.id.mixsdk_btn_ok).performClick();
        List<String> result = shadowOf(album).getResultIntent().getStringArrayListExtra("extra_result_items_array");
        assertEquals(1, result.size());
        // Only checks that the kept picture is one of the two, not which one.
        assertTrue(selected.contains(result.get(0)));
    }
}

/*
 * Runs ImageMoveUtil under Robolectric in two cases. First, copyApkAndFiles on a
 * Pudding/Pudding_Picture folder in the app's external documents directory must leave
 * byte-identical copies, nested folder included, in a backup folder on external storage. Second,
 * copyFolder on a source that does not exist must return false.
 */
package com.taltevia.photoalbum_camera.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageMoveUtilTest {

    @Test
    public void copiesThePictureFolderToTheBackup() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pictures = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Pudding/Pudding_Picture");
        // mkdirs also makes Pudding_Picture and its parents, so both writes below have a folder to
        // land in.
        new File(pictures, "old").mkdirs();
        Files.write(new File(pictures, "crop_1.jpg").toPath(), new byte[]{1, 2, 3});
        // The file under old checks that subfolders are copied with their relative path kept.
        Files.write(new File(pictures, "old/crop_0.jpg").toPath(), new byte[]{4, 5});

        new ImageMoveUtil().copyApkAndFiles(context);

        File backup = new File(Environment.getExternalStorageDirectory(), "Zengge2_ImgBackUp");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(backup, "crop_1.jpg").toPath()));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(backup, "old/crop_0.jpg").toPath()));
    }

    @Test
    public void missingSourceFolderFails() {
        File base = RuntimeEnvironment.getApplication().getCacheDir();
        // Neither folder is ever created here, so the source is missing when copyFolder runs.
        assertFalse(new ImageMoveUtil().copyFolder(new File(base, "none").getPath(), new File(base, "out").getPath()));
    }
}

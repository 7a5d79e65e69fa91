package com.taltevia.photoalbum_camera.photoalbum.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;

import com.taltevia.photoalbum_camera.common.SwitchConfig;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFileInfo;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFloderDir;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The album's data side: finds the folders that hold images through the media store, picks the
 * one with the most images, and fills the grid's list for a folder. Both jobs run on their own
 * thread and report through the caller's handler; their SwitchConfig flags stop them.
 */
public class PhotoAlbumPresense {

    private final List<ImageFloderDir> mImageFloderDirs = new ArrayList<>();
    /**
     * Null until a scan finds a folder with images. It stays null after a scan of an empty store.
     */
    private File mMaxImgDir;
    // Not-started threads until the first scan, so the album can ask isAlive() at any time.
    private Thread mThreadLoadPath = new Thread();
    private Thread mThreadLoadBitmap = new Thread();

    private final FilenameFilter mFilterImage = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            // Locale.US keeps lower-casing the same in every locale, so "PHOTO.JPG" always
            // matches.
            String lower = name.toLowerCase(Locale.US);
            return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
        }
    };

    /**
     * Scans the media store's jpeg and png images, newest first. Each folder is listed once, with
     * its newest image and the number of images in it; the folder with the most images becomes
     * getMaxImgDir(). Sends one empty message to handler when done.
     */
    public void getImages(final Context context, final Handler handler) {
        // Setting this flag false from elsewhere stops the scan. Its results are then dropped, the
        // old lists stay and no message is sent.
        SwitchConfig.mThreadLoadPathBoo = true;
        mThreadLoadPath = new Thread(new Runnable() {
            @Override
            public void run() {
                List<ImageFloderDir> dirs = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                File maxDir = null;
                int maxCount = 0;
                // Newest first, so the first path met in a folder is that folder's newest image.
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                if (cursor != null) {
                    try {
                        while (SwitchConfig.mThreadLoadPathBoo && cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            File parent = path == null ? null : new File(path).getParentFile();
                            // A path without a parent is skipped, and each folder is handled only
                            // once.
                            if (parent == null || !seen.add(parent.getAbsolutePath())) {
                                continue;
                            }
                            // The count comes from the files on disk that pass mFilterImage, not
                            // from the media store rows. A folder that is gone or holds none is
                            // skipped.
                            String[] names = parent.list(mFilterImage);
                            if (names == null || names.length == 0) {
                                continue;
                            }
                            dirs.add(new ImageFloderDir(parent.getAbsolutePath(), path, names.length));
                            // Strictly greater, so on a tie the folder met first stays, which is
                            // the one with the newer image.
                            if (names.length > maxCount) {
                                maxCount = names.length;
                                maxDir = parent;
                            }
                        }
                    } finally {
                        // Closed even when reading a row throws.
                        cursor.close();
                    }
                }
                if (!SwitchConfig.mThreadLoadPathBoo) {
                    return;
                }
                mImageFloderDirs.clear();
                mImageFloderDirs.addAll(dirs);
                mMaxImgDir = maxDir;
                // Also sent when the store is empty or the query returned null; the list is then
                // empty.
                handler.sendEmptyMessage(0);
            }
        });
        mThreadLoadPath.start();
    }

    /**
     * Refills out with one entry per file name (dirPath/name), then sends one empty message to
     * handler. fileNames may be null, which leaves out empty.
     */
    public void loadImgList(final List<String> fileNames, final List<ImageFileInfo> out, final String dirPath, final Handler handler) {
        SwitchConfig.mThreadLoadBitmapBoo = true;
        mThreadLoadBitmap = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared on the loader thread before anything else. If stopped part-way, out
                // keeps the entries added so far and no message is sent.
                out.clear();
                if (fileNames != null) {
                    for (String name : fileNames) {
                        if (!SwitchConfig.mThreadLoadBitmapBoo) {
                            return;
                        }
                        out.add(new ImageFileInfo(dirPath + File.separator + name));
                    }
                }
                handler.sendEmptyMessage(0);
            }
        });
        mThreadLoadBitmap.start();
    }

    public File getMaxImgDir() {
        return mMaxImgDir;
    }

    public FilenameFilter getFilterImage() {
        return mFilterImage;
    }

    public List<ImageFloderDir> getImageFloderDirs() {
        return mImageFloderDirs;
    }

    public Thread getThreadLoadPath() {
        return mThreadLoadPath;
    }

    public Thread getThreadLoadBitmap() {
        return mThreadLoadBitmap;
    }

    /**
     * Decodes path shrunk by a power of two until it fits within width x height. Returns null when
     * the path is null or the file can't be decoded.
     */
    public static Bitmap revitionImageSize(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Halves until both sides fit. A 1000x600 image at 200x200 goes 1, 2, 4, 8 and decodes to
        // about 125x75. An unreadable file leaves both sizes at -1, so sampleSize stays 1 and the
        // decode returns null.
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

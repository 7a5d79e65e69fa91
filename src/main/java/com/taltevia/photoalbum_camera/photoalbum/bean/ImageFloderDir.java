package com.taltevia.photoalbum_camera.photoalbum.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One folder that holds images: its path, its name (the last part of the path), its first image,
 * how many images it holds, and the thumbnail the folder list shows.
 */
public class ImageFloderDir {

    private final String dir;
    private final String firstImagePath;
    private final int count;
    /**
     * Null until the album sets it. Until then the folder list shows an empty image.
     */
    private Bitmap bitmap;

    public ImageFloderDir(String dir, String firstImagePath, int count) {
        this.dir = dir;
        this.firstImagePath = firstImagePath;
        this.count = count;
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        // Worked out on each call: "/sdcard/DCIM/Camera" gives "Camera".
        return new File(dir).getName();
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

package com.taltevia.photoalbum_camera.common;

/**
 * Switches shared by the album's screens and its loader threads. mCanLoadImage is false while the
 * grid scrolls or the preview is open; the thread flags are true while their loader may go on and
 * are cleared to stop it.
 */
public class SwitchConfig {

    /**
     * volatile so loader threads see writes from the UI thread without locking.
     */
    public static volatile boolean mCanLoadImage = true;

    public static volatile boolean mThreadLoadPathBoo = true;

    public static volatile boolean mThreadLoadBitmapBoo = true;
}

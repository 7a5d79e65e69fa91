package com.taltevia.photoalbum_camera.photoalbum.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taltevia.photoalbum_camera.common.SwitchConfig;
import com.taltevia.photoalbum_camera.photoalbum.view.widget.ListImageView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads the grid's thumbnails off the main thread and keeps them: getBitmapHashMap() holds the
 * decoded bitmaps and getViewHashMap() the views they were shown in, both by image path, so the
 * album can clear and recycle them. While SwitchConfig.mCanLoadImage is false (the grid scrolls),
 * requests wait until resume().
 */
public class ImageLoader {

    /** Thumbnails are decoded to at most this many pixels a side. */
    private static final int THUMB_SIZE = 200;

    private final Map<String, ListImageView> mViewHashMap = new HashMap<>();
    private final Map<String, Bitmap> mBitmapHashMap = new HashMap<>();
    /**
     * Keyed by view, so a reused view that asks again replaces its older path. Insertion order
     * sets the loading order on resume().
     */
    private final Map<ListImageView, String> mWaiting = new LinkedHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single daemon thread: decodes run one after another in request order, and the thread does
     * not keep the JVM running.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private View mLoadingView;

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public Map<String, ListImageView> getViewHashMap() {
        return mViewHashMap;
    }

    public Map<String, Bitmap> getBitmapHashMap() {
        return mBitmapHashMap;
    }

    /**
     * Shows the thumbnail of path in view: at once when it is cached, else
     * once it is decoded, provided the view still shows that path then. Main thread only.
     */
    public void displayImage(final String path, final ListImageView view) {
        // The tag is set first. A decode that finishes after the view was rebound to another path
        // is then cached but not shown.
        view.setTag(path);
        mViewHashMap.put(path, view);
        Bitmap cached = mBitmapHashMap.get(path);
        // A recycled bitmap counts as missing and is decoded again.
        if (cached != null && !cached.isRecycled()) {
            view.setImageBitmap(cached);
            return;
        }
        // Clears the previous row's image, so a reused view shows nothing until its own decode
        // lands.
        view.setImageBitmap(null);
        if (!SwitchConfig.mCanLoadImage) {
            mWaiting.put(view, path);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = PhotoAlbumPresense.revitionImageSize(path, THUMB_SIZE, THUMB_SIZE);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A file that can't be decoded caches nothing, so the next display of that
                        // path tries again.
                        if (bitmap == null) {
                            return;
                        }
                        mBitmapHashMap.put(path, bitmap);
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                            // The grid shows content now, so the loading cover goes.
                            if (mLoadingView != null && view.isShown()) {
                                mLoadingView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only stops new requests. Decodes already queued still finish and are shown.
     */
    public void pause() {
        SwitchConfig.mCanLoadImage = false;
    }

    /** Lets loading go on and loads what waited, for the views that still show those paths. */
    public void resume() {
        SwitchConfig.mCanLoadImage = true;
        // Copied before clearing, so displayImage can add to mWaiting while the loop runs.
        Map<ListImageView, String> waiting = new LinkedHashMap<>(mWaiting);
        mWaiting.clear();
        for (Map.Entry<ListImageView, String> entry : waiting.entrySet()) {
            if (entry.getValue().equals(entry.getKey().getTag())) {
                displayImage(entry.getValue(), entry.getKey());
            }
        }
    }
}

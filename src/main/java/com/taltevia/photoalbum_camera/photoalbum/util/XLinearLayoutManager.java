package com.taltevia.photoalbum_camera.photoalbum.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout of the album's RecyclerView.
 */
public class XLinearLayoutManager extends LinearLayoutManager {

    /**
     * Adds nothing to LinearLayoutManager; its default orientation is vertical.
     */
    public XLinearLayoutManager(Context context) {
        super(context);
    }
}

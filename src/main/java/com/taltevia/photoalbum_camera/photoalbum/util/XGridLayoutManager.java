/*
 * Only a GridLayoutManager with spanCount columns; it adds no behaviour of its own.
 */
package com.taltevia.photoalbum_camera.photoalbum.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout of the album's RecyclerView.
 */
public class XGridLayoutManager extends GridLayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

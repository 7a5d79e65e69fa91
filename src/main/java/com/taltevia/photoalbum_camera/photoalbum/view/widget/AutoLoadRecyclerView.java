package com.taltevia.photoalbum_camera.photoalbum.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taltevia.photoalbum_camera.photoalbum.util.ImageLoader;
import com.taltevia.widget.RecyclerView;

/**
 * The album's grid. It can pause its image loader while the user drags or flings the list and
 * lets it load again when the list comes to rest.
 */
public class AutoLoadRecyclerView extends RecyclerView {

    public AutoLoadRecyclerView(Context context) {
        super(context);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call adds another listener, so call it once per loader.
     */
    public void setOnPauseListenerParams(final ImageLoader imageLoader, final boolean pauseOnScroll, final boolean pauseOnFling) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                // Every other state, idle included, resumes the loader. That also loads the
                // requests that waited while it was paused.
                if ((newState == SCROLL_STATE_DRAGGING && pauseOnScroll) || (newState == SCROLL_STATE_SETTLING && pauseOnFling)) {
                    imageLoader.pause();
                } else {
                    imageLoader.resume();
                }
            }
        });
    }
}

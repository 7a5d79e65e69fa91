package com.taltevia.photoalbum_camera.photoalbum.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taltevia.photoalbum_camera.common.SwitchConfig;

import java.util.List;

/**
 * The preview's pages, one ready-made view per selected image.
 */
public class PhotoPreviewAdapter extends PagerAdapter {

    /**
     * Owned by the caller. A view must have no parent when its page is created, or addView throws.
     */
    private final List<View> mViews;

    public PhotoPreviewAdapter(List<View> views) {
        mViews = views;
        // The grid's thumbnails stop loading while the preview shows; the album turns loading back
        // on when the preview is dismissed.
        SwitchConfig.mCanLoadImage = false;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Shows the given image files full screen in a swipeable pager, with an "n/total" page counter and
 * a checkbox on each page. initViewData builds one page per path and decodes each file at a size
 * reduced toward the screen size. It keeps those bitmaps so onDismiss can recycle them. Checkbox
 * taps flip a per-page tag and report the path and a flag to the OnImageSelectedStatus listener.
 * initView must run before the other init methods, since they use the pager and counter it looks
 * up.
 */
package com.taltevia.photoalbum_camera.photoalbum.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.base.BaseIViewPopupwindow;
import com.taltevia.photoalbum_camera.photoalbum.adapter.PhotoPreviewAdapter;
import com.taltevia.photoalbum_camera.photoalbum.view.widget.ListImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：大图预览PopupWindow</p>
 * 1、预览大图<br>
 * 2、返回返回数据<br>
 * 3、允许右上角checkbox<br>
 */
public class PreviewPopupWindow extends BaseIViewPopupwindow implements PopupWindow.OnDismissListener {


    List<String> mImgPath;
    ViewPager mViewPager;
    PhotoPreviewAdapter mAdapter;
    List<View> mViews;
    TextView mTvListTag;
    List<Bitmap> mBitmaps;

    public PreviewPopupWindow(Context context, List<String> imgPath) {
        super(context);
        this.mImgPath = imgPath;
        setContentView("mixsdk_popwin_big_preview");
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initView() {

        mViewPager = (ViewPager) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_viewpager");
        mTvListTag = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bigimg_list_tag");
        // The counter starts on page one, so an empty path list shows "1/0".
        mTvListTag.setText(new StringBuffer().append(1).append("/").append(mImgPath.size()));
    }

    @Override
    public void initViewData() {

        mViews = new ArrayList<>();
        mBitmaps = new ArrayList<>();
        for (final String path : mImgPath) {
            View view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_view_big_img");
            ListImageView imageView = (ListImageView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_big_imageview");
            final ListImageView selectStatus = (ListImageView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_iv_img_select");
            // Tag 1 marks the checkbox as checked at start; the click handler casts the tag to
            // int, so it must stay an Integer.
            selectStatus.setTag(1);
            selectStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // First tap: tag 1 becomes 0, the normal-box drawable is shown and the
                    // listener gets (path, true); the next tap restores tag 1 and the checked
                    // drawable and sends (path, false).
                    if (1 == (int) selectStatus.getTag()) {
                        selectStatus.setTag(0);
                        selectStatus.setImageResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_checkbox_normal"));
                        if (null != onImageSelectedStatus) {
                            onImageSelectedStatus.selectedStatus(path, true);
                        }
                    } else {
                        selectStatus.setTag(1);
                        selectStatus.setImageResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_checkbox_checked"));
                        if (null != onImageSelectedStatus) {
                            onImageSelectedStatus.selectedStatus(path, false);
                        }
                    }
                }
            });

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: decodeFile fills outWidth and outHeight without decoding pixels,
            // so this first temp is null.
            options.inJustDecodeBounds = true;
            Bitmap temp = BitmapFactory.decodeFile(path, options);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Uses the screen size as the target. If the file can't be read, outWidth and
            // outHeight are -1, the sample size stays 1, and the second decode returns null, which
            // is shown as an empty image and stored in mBitmaps.
            options.inSampleSize = calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
            options.inJustDecodeBounds = false;
            temp = BitmapFactory.decodeFile(path, options);
            // Every decoded bitmap is held until dismiss, so memory grows with the number of
            // paths.
            mBitmaps.add(temp);
            imageView.setImageBitmap(temp);
            mViews.add(view);
        }

        mAdapter = new PhotoPreviewAdapter(mViews);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }


    @Override
    public void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                mTvListTag.setText(new StringBuffer().append(position + 1).append("/").append(mImgPath.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        setOnDismissListener(this);
    }

    /**
     * Divides the longer side by the target side for that axis using integer division, or returns
     * 1 when the image fits both ways. Example: 4000x3000 against 1080x1920 fails the width check,
     * width is longer, so 4000/1080 = 3; a 1500-wide image gives 1, meaning no reduction. The
     * decoder may round the value down to a power of two.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = width / reqWidth;
            } else {
                inSampleSize = height / reqHeight;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onDismiss() {

        // After the first dismiss the list is null, so a later dismiss skips this. Recycling frees
        // pixels that page ImageViews still reference, so those pages must not be drawn again
        // unless initViewData rebuilds them.
        if (null != mBitmaps) {
            for (Bitmap item : mBitmaps) {
                if (null != item && !item.isRecycled()) {
                    item.recycle();
                }
            }
            mBitmaps.clear();
            mBitmaps = null;
        }
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * When null, checkbox taps still flip the tag and drawable but report nothing.
     */
    private OnImageSelectedStatus onImageSelectedStatus;

    public void setOnImageSelectedStatus(OnImageSelectedStatus onImageSelectedStatus) {
        this.onImageSelectedStatus = onImageSelectedStatus;
    }

    public interface OnImageSelectedStatus {

        void selectedStatus(String path, boolean status);

    }
}

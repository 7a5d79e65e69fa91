/*
 * Shows a popup that lists image folders and reports the folder the user taps. initView must run
 * first to look up the list, the loading panel and the flag view. initViewData then hides the
 * list, shows the loading panel and starts a background thread that gives each folder a bitmap
 * built from its first image path. When that loop ends, a message posted to a handler created on
 * the calling thread attaches the adapter and swaps the loading panel for the list. initListener
 * relies on the adapter that initViewData creates, so it must run after it.
 */
package com.taltevia.photoalbum_camera.photoalbum.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.base.BaseIViewPopupwindow;
import com.taltevia.photoalbum_camera.photoalbum.adapter.PhotoDirAdapter;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFloderDir;
import com.taltevia.photoalbum_camera.photoalbum.util.PhotoAlbumPresense;
import com.taltevia.photoalbum_camera.photoalbum.util.XLinearLayoutManager;
import com.taltevia.widget.RecyclerView;

import java.util.List;

/**
 * <p>描述：文件夹PopupWindow</p>
 * 1、显示文件夹选在<br>
 */
public class ListImageDirPopupWindow extends BaseIViewPopupwindow implements PopupWindow.OnDismissListener {

    List<ImageFloderDir> mImageFloders;
    RecyclerView mRecyclerView;
    PhotoDirAdapter mAdapter;
    private RelativeLayout mLoadingView;
    LinearLayout mTempFlag;


    /**
     * Keeps a reference to the caller's list, not a copy, so bitmaps set by the loading thread
     * land on the caller's folder objects.
     */
    public ListImageDirPopupWindow(Context context, List<ImageFloderDir> imageFloders) {
        super(context);
        this.mImageFloders = imageFloders;
        setContentView("mixsdk_popwin_photodir");
    }

    @Override
    public void initView() {

        mRecyclerView = (RecyclerView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_recycleview");
        mLoadingView = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_rlay_loading");
        mTempFlag = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_temp001");

    }

    @Override
    public void initViewData() {

        mTempFlag.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);

        mLoadingView.setVisibility(View.VISIBLE);

        mAdapter = new PhotoDirAdapter(mContext, mImageFloders);
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(mContext));
        // The no-argument Handler binds to the looper of the thread that runs initViewData, so
        // handleMessage and its view changes run there, not on the worker thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // The adapter is attached only here, after every folder has its bitmap, so rows
                // are bound with their thumbnails already set.
                mRecyclerView.setAdapter(mAdapter);

                mLoadingView.setVisibility(View.GONE);
                mTempFlag.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With an empty list the loop is skipped, but the message is still sent and the
                // loading panel is replaced by an empty list.
                for (int i = 0; i < mImageFloders.size(); i++){
                    mImageFloders.get(i).setBitmap(PhotoAlbumPresense.revitionImageSize(mImageFloders.get(i).getFirstImagePath(),100,100));
                }
                // Sent 100 ms after the last thumbnail is set; handleMessage ignores msg.what, so
                // the value 1 selects nothing.
                handler.sendEmptyMessageDelayed(1,100);
            }
        }).start();
    }

    @Override
    public void initListener() {
        mAdapter.setItemClickListener(new PhotoDirAdapter.ItemClickListener() {
            @Override
            public void itemClick(View v, int position, ImageFloderDir item) {

                // With no listener set, taps do nothing, and nothing here dismisses the popup
                // after a tap.
                if (onImageDirSelected != null) {
                    onImageDirSelected.selected(item);
                }
            }
        });
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Toggles the popup: it dismisses it if it is showing, otherwise it pins the popup's top-left
     * corner to screen x 0 and the anchor's top y. For an anchor at (40, 300) the popup starts at
     * (0, 300), so its top edge lines up with the anchor's top rather than its bottom.
     */
    public void showAtDropDownCenter(View v) {

        if (!isShowing()) {

            int[] location = new int[2];
            v.getLocationOnScreen(location);
            showAtLocation(v, Gravity.START | Gravity.TOP, 0, location[1]);
        } else {
            dismiss();
        }

    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * When null, folder taps are ignored.
     */
    private OnImageDirSelected onImageDirSelected;

    public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
        this.onImageDirSelected = onImageDirSelected;
    }

    public interface OnImageDirSelected {

        void selected(ImageFloderDir folder);
    }


}

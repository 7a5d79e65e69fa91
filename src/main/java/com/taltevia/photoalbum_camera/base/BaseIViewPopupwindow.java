package com.taltevia.photoalbum_camera.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.raldanor.resloader.ReflectResource;

/**
 * Base of the album's popups. The constructor only sets the window up; a subclass sets its own
 * fields first and then calls setContentView(layoutName), which inflates the layout and runs
 * initView, initViewData and initListener in that order.
 */
public abstract class BaseIViewPopupwindow extends PopupWindow {

    protected Context mContext;
    protected View mContentView;

    public BaseIViewPopupwindow(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Two thirds of screen height: 1920 px gives 1280.
        setHeight(context.getResources().getDisplayMetrics().heightPixels * 2 / 3);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * The init methods run here rather than in the constructor, so a subclass's fields are already
     * set when they run.
     */
    public void setContentView(String layoutName) {
        mContentView = ReflectResource.getInstance(mContext).getLayoutView(layoutName);
        // The view is attached before the init steps, so they can find widgets in mContentView.
        setContentView(mContentView);
        initView();
        initViewData();
        initListener();
    }

    public abstract void initView();

    public abstract void initViewData();

    public abstract void initListener();
}

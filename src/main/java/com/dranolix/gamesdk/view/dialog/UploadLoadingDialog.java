/*
 * Shows a loading dialog whose layout, image and text views are resolved by name at runtime.
 * onCreate inflates the layout, finds both views and starts the frame animation held as the
 * image's background. setMsg needs onCreate to have run, since the text view is only found there.
 */
package com.dranolix.gamesdk.view.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranolix.gamesdk.dialog.BaseNothingDialog;

//加载动画
public class UploadLoadingDialog extends BaseNothingDialog {
    private View contentView;
    private ImageView mIvLoading;
    private TextView mTvMsg;
    private AnimationDrawable mAnim; //帧动画

    public UploadLoadingDialog(Context context) {
        super(context);
    }

    private void initData() {
        // The image's background must be an AnimationDrawable for this cast, and initView must
        // already have set mIvLoading.
        mAnim = (AnimationDrawable) mIvLoading.getBackground();
        mAnim.start();
    }

    private void initView() {
        int ouni_upload_loading_iv = mContext.getResources().getIdentifier("ouni_upload_loading_iv", "id", getContext().getPackageName());
        int ouni_upload_loading_tv = mContext.getResources().getIdentifier("ouni_upload_loading_tv", "id", getContext().getPackageName());
        mIvLoading = contentView.findViewById(ouni_upload_loading_iv);
        mTvMsg = contentView.findViewById(ouni_upload_loading_tv);
    }

    //设置提示的内容
    public void setMsg(String msg) {
        // A null message falls back to the default "加载中..." text.
        mTvMsg.setText(msg == null ? "加载中..." : msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int ouni_upload_loading_view = mContext.getResources().getIdentifier("ouni_upload_loading_view", "layout", getContext().getPackageName());
        contentView = LayoutInflater.from(getContext()).inflate(ouni_upload_loading_view, null);
        setContentView(contentView);
        // initView runs before initData because the animation comes from the view it finds.
        initView();
        initData();

    }
}

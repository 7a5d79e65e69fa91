/*
 * A progress dialog with an animated image and a hint line, shown in a fixed dp box centered on
 * screen. The frame animation starts when the views are built, restarts on each show and stops on
 * dismiss. The back key cancels it, but outside taps do not.
 */
package com.lanritra.basicprj.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.raldanor.resloader.ReflectResource;
import com.lanritra.basicprj.utils.ScreenUtil;

public class LoadingDialog extends BaseDialog {
	
	/**
	 * These sizes are in dp; show converts them to pixels with ScreenUtil.dip2px.
	 */
	private final int DEFAULT_WIDTH = 260;
	private final int DEFAULT_HEIGHT = 80;
	
	/**
	 * This keeps its own copy of the constructor context for resource lookups and dp conversion.
	 */
	private Context mContext;
	private View contentView;
	private ImageView mImageLoading;
	private TextView mTvHint;
	
	AnimationDrawable mLoadAnim;
	
	public LoadingDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("yl_dialog_loading");
		setContentView(contentView);
		initView();
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		mTvHint = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "loading_tv_hint");
		mImageLoading = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "loading_img");
		// The cast requires the loading_img background to be an AnimationDrawable; any other
		// background throws here.
		mLoadAnim = (AnimationDrawable) mImageLoading.getBackground();
		mLoadAnim.start();
	}

	@Override
	public void setMessage(CharSequence message) {
		// mTvHint is null until onCreate runs, so a message set before the first show is silently
		// dropped.
		if(mTvHint != null){
			mTvHint.setText(message);
		}
	}
	
	public void setMessage(int resId){
		if(mTvHint != null){
			mTvHint.setText(resId);
		}
	}
	
	@Override
	public void show() {
		super.show();
		// dismiss stops the animation, so a dialog shown again starts it again
		if(mLoadAnim != null){
			mLoadAnim.start();
		}
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ScreenUtil.dip2px(mContext, DEFAULT_WIDTH);
		params.height = ScreenUtil.dip2px(mContext, DEFAULT_HEIGHT);
		// Fixed size and CENTER gravity mean the box does not change with orientation.
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The null check covers a dismiss that runs before onCreate has built the views.
		if(mLoadAnim != null){
			mLoadAnim.stop();
		}
	}
}

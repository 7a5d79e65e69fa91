/*
 * A two-button confirmation dialog that reuses the hint layout, with title and message set by the
 * caller and the result reported through an ActionCallBack. Back and outside taps do nothing, so
 * the buttons are the only way to answer. onClick never dismisses the dialog itself, so the
 * callback owner decides when to close it. The views are built in onCreate, which the platform
 * runs during the first show or create. setTitle and setContent dereference those views, so call
 * them after that point or they hit null fields.
 */
package com.lanritra.basicprj.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.raldanor.resloader.ReflectResource;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.ScreenUtil;

public class HintDialog extends BaseDialog implements View.OnClickListener{
	
	private View contentView;
	private TextView mTvTitle;
	private TextView mTvContent;
	private TextView mTvNO;
	private TextView mTvYES;
	
	private ActionCallBack mCallBack;
	
	public HintDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("ylcsdk_dialog_hint");
		setContentView(contentView);
		initView();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_title");
		mTvContent = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_content");
		mTvNO = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_no");
		mTvYES = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_yes");
		mTvNO.setOnClickListener(this);
		mTvYES.setOnClickListener(this);
		
		mTvContent.setTextColor(Color.BLACK);
	}
	
	/**
	 * A null callback makes both buttons do nothing, which leaves a non-cancelable dialog with no
	 * way to close itself.
	 */
	public void setCallBack(ActionCallBack callback){
		this.mCallBack = callback;
	}
	
	public void setTitle(String title){
		// A null title keeps whatever text the layout defines.
		if(title != null){
			mTvTitle.setText(title);
		}
	}
	
	public void setContent(String content){
		// The message is logged even when null; only a non-null value replaces the text.
		LogUtil.i("dialog content:" + content);
		if(content != null){
			mTvContent.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mTvNO && mCallBack != null){
			// The second argument is always an empty string, so callers can only use the action
			// code.
			mCallBack.onActionResult(CsdkViewInf.ACTION_CANCEL, "");
		}else if(v == mTvYES && mCallBack != null){
			mCallBack.onActionResult(CsdkViewInf.ACTION_SUCCESS, "");
		}
	}
	
	@Override
	public void show() {
		super.show();
		// This uses the same sizing as the exit dialog: half the screen width in landscape and 80%
		// in portrait, with the height wrapping content.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int width = ScreenUtil.getScreenWidth(mContext);
		int height = ScreenUtil.getScreenHeight(mContext);
		if(width > height){
			lp.width = ScreenUtil.getScreenWidth(mContext) * 5 / 10;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}else{
			lp.width = ScreenUtil.getScreenWidth(mContext) * 8 / 10;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		getWindow().setAttributes(lp);
	}
}

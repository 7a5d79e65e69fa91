/*
 * Shows a yes/no prompt asking whether to leave the game, using a layout looked up by name at
 * runtime. onCreate inflates that layout and makes this class the click listener for both buttons,
 * and show sizes the window once it is on screen. Choosing yes dismisses the dialog, tells
 * DialogManager it is closed, clears the stored user info, exits the SDK and then fires
 * exitSuccess. Choosing no only dismisses and notifies DialogManager. Back and outside taps also
 * close it, because it is cancelable.
 */
package com.lanritra.basicprj.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.manager.DialogManager;
import com.raldanor.resloader.ReflectResource;
import com.lanritra.basicprj.utils.ScreenUtil;

public class ExitGameDialog extends BaseDialog implements View.OnClickListener{
	
	private View contentView;
	private TextView mTvTitle;
	private TextView mTvContent;
	private TextView mTvNO;
	private TextView mTvYES;
	ExitCallBack exitCallBack;
	
	public ExitGameDialog(Context context, ExitCallBack callback) {
		super(context);
		this.exitCallBack = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("ylcsdk_dialog_hint");
		setContentView(contentView);
		initView();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_title");
		mTvContent = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_content");
		mTvNO = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_no");
		mTvYES = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_yes");
		mTvNO.setOnClickListener(this);
		mTvYES.setOnClickListener(this);
		
		// The prompt text is fixed here, while HintDialog uses the same layout and takes its text
		// from the caller.
		mTvContent.setText("确定要退出游戏吗？");
		mTvContent.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		// Both branches require a callback, so with a null callback a button tap leaves the dialog
		// open.
		if(v == mTvYES && exitCallBack != null){
			dismiss();
			DialogManager.getInstance().closeExitGameDialog();
			if(exitCallBack != null){
				UserHelper.setUserInfo(null);
				// The cast needs mContext to be an Activity; any other Context throws here, after
				// the dialog is gone and the user info is cleared.
				MainSDK.exitSDK((Activity)mContext);
				exitCallBack.exitSuccess();
			}
		}else if(v == mTvNO && exitCallBack != null){
			dismiss();
			DialogManager.getInstance().closeExitGameDialog();
		}
	}
	
	@Override
	public void show() {
		super.show();
		// Attributes are changed after super.show so they apply to the live window. For example,
		// 1920x1080 is landscape and gets 960 px wide; 1080x1920 is portrait and gets 864 px. The
		// height always wraps content.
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

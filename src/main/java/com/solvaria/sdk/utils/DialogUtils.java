/*
 * Shows and dismisses one shared spinner progress dialog held in a static field. showDialog builds
 * the dialog on the main thread, and dismissDialog clears the field so the next showDialog builds
 * a fresh one.
 */
package com.solvaria.sdk.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 弹窗工具类
 * 
 */
public class DialogUtils {

	static ProgressDialog progressDlg = null;
	static AlertDialog alertDialog = null;

	public static void showDialog(final String message, final Context context) {
		if(progressDlg==null){
			// 弹窗必须在主线程中创建和显示
			new Handler(Looper.getMainLooper()).post(new Runnable(){
				public void run() {
					// A second call before this runs also queued one; the dialog is made once.
					if (progressDlg != null) {
						return;
					}
					LogUtil.i("创建progress dialog");
					progressDlg = new ProgressDialog(context);
					progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDlg.setMessage(message);// 设置其中信息
					progressDlg.setIndeterminate(false);
					// The user cannot close it, so it stays until dismissDialog runs.
					progressDlg.setCancelable(false);
					progressDlg.getCurrentFocus();
					progressDlg.show();
				};
			});
		}
	}

	public static void dismissDialog() {
		// If this is called before the posted creation runs, it finds null and does nothing, and
		// the dialog still appears afterwards.
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}
	}
	
	public static void showAlertDialog(){
	}
	
}

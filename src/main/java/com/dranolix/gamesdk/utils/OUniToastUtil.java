/*
 * Shows toasts from any thread by posting them to the main looper.
 */
package com.dranolix.gamesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class OUniToastUtil {
	public static void showToast(String msg, Context context) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * duration 为毫秒，超过 2 秒按长提示显示
	 */
	public static void showToast(final Context context, final String msg, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Uses the application context. A duration above 2000 shows a long toast, so 3000
				// is long, while Toast.LENGTH_SHORT from the two-argument overload is short.
				Toast.makeText(context.getApplicationContext(), msg,
						duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}
}

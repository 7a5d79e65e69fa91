/*
 * Base AlertDialog that rejects an application context, hides the title, gives the window a
 * transparent background, and can't be dismissed by back press or outside touch. show() then
 * adjusts dimming and input behaviour on the shown window.
 */
package com.lanritra.basicprj.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

@SuppressLint("NewApi")
public abstract class BaseDialog extends AlertDialog {
	protected Context mContext;

	public BaseDialog(Context context) {
		super(context);
		if (context instanceof android.app.Application
				|| context.equals(context.getApplicationContext())) {
			throw new IllegalArgumentException(
					"BaseDialog of Context can't be ApplicationContext!!!");
		}
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		// These attributes are changed after super.show(); alpha 1 keeps the dialog fully opaque,
		// and dimAmount 0.5 darkens the screen behind by half once FLAG_DIM_BEHIND is added.
		WindowManager.LayoutParams ap = getWindow().getAttributes();
		ap.alpha = 1f;
		ap.dimAmount=0.5f;
		getWindow().setAttributes(ap);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// allow the dialog to take focus and show the soft keyboard
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
}

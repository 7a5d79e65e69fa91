/*
 * Base AlertDialog with no title, a transparent background and no cancel by back key or outside
 * touch, which dims the screen behind it when shown. It refuses an application context, so
 * subclasses must be built with a non-application context.
 */
package com.dranolix.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.ylwl.fixpatch.AntilazyLoad;

@SuppressLint("NewApi")
public abstract class BaseNothingDialog extends AlertDialog {

    protected Context mContext;

    public BaseNothingDialog(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        // A context equal to its own application context is rejected with IllegalArgumentException
        // before any window setup.
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("BaseNothingDialog of Context can't be ApplicationContext!!!");
        }
        mContext = context;
        // requestWindowFeature must be called before the dialog's content is set, which is why it
        // runs in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}

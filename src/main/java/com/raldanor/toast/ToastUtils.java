/*
 * Shows a short toast from any thread using the app context that PUDApi supplies, and silently
 * does nothing while that context is null.
 */
package com.raldanor.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.raldanor.PUDApi;

/**
 * Toast 工具：使用 {@link PUDApi#getAppContext()}，在主线程显示。
 */
public class ToastUtils {

    public static void show(final CharSequence msg) {
        final Context context = PUDApi.getAppContext();
        if (context == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is shown at once; any other thread posts it to the main
        // looper, because a Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}

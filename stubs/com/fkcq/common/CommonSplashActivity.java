/*
 * Stand-in for the Unity bridge library's splash (com.fkcq.common, served by no registry): shows a
 * full-screen view in getBackgroundColor() and, SHOW_MILLIS later, calls onSplashStop() on the UI
 * thread.
 */
package com.fkcq.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class CommonSplashActivity extends Activity {
    public static final long SHOW_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SHOW_MILLIS);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}

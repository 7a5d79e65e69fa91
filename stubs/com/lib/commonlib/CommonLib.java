/*
 * Stand-in for the voice library's common library (com.lib.commonlib), which no registry serves:
 * holds the application context and the background looper that the voice classes post their work to.
 */
package com.lib.commonlib;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

public class CommonLib {

    private static final CommonLib instance = new CommonLib();

    private Context context;
    private HandlerThread backThread;

    public static CommonLib getInstance() {
        return instance;
    }

    /**
     * The host calls this before it creates any voice class: their fields take the context and the
     * background looper when they are made.
     */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        if (backThread == null || !backThread.isAlive()) {
            backThread = new HandlerThread("commonlib-back");
            backThread.start();
        }
    }

    public Context getContext() {
        return context;
    }

    public synchronized Looper getBackLooper() {
        return backThread.getLooper();
    }
}

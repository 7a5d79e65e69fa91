/*
 * Stand-in for the common library's heartbeat timer (com.lib.commonlib), which no registry serves:
 * a Handler timer that fires 1 at start and every INTERVAL_MS, and 0 instead when no reply came for
 * TIMEOUT_MS (the timer then goes on, counting the timeout afresh).
 */
package com.lib.commonlib.net.ping;

import android.os.Handler;
import android.os.SystemClock;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.net.intefaces.HeartBeatLogic;

public class DefaultHeartbeatLogic implements HeartBeatLogic {

    public static final long INTERVAL_MS = 5000;
    public static final long TIMEOUT_MS = 15000;

    private EventCallback callback;
    private Handler handler;
    private volatile boolean running;
    private volatile long lastRes;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (SystemClock.uptimeMillis() - lastRes >= TIMEOUT_MS) {
                lastRes = SystemClock.uptimeMillis();
                fire(0);
            } else {
                fire(1);
            }
            if (running) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    @Override
    public void setEventCallback(EventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void startHeartBeat() {
        if (handler == null) {
            handler = new Handler(CommonLib.getInstance().getBackLooper());
        }
        stopHeartBeat();
        running = true;
        lastRes = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    @Override
    public void stopHeartBeat() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    @Override
    public void notifyRes() {
        lastRes = SystemClock.uptimeMillis();
    }

    private void fire(int event) {
        if (callback != null) {
            callback.onEvent(event);
        }
    }
}

/*
 * Stand-in for the common library's heartbeat interface (com.lib.commonlib), which no registry serves.
 */
package com.lib.commonlib.net.intefaces;

import android.os.Handler;

public interface HeartBeatLogic {

    /** Event 1: time to send a heartbeat; event 0: no reply within the timeout. */
    interface EventCallback {
        void onEvent(int eventType);
    }

    void setEventCallback(EventCallback callback);

    void setHandler(Handler handler);

    void startHeartBeat();

    void stopHeartBeat();

    /** A heartbeat reply came in. */
    void notifyRes();
}

/*
 * Stand-in for the common library's headset receiver (com.lib.commonlib), which no registry
 * serves: registered at run time, it reports the wired headset state (0 unplugged, 1 plugged).
 */
package com.lib.commonlib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AudioStatusReceiver extends BroadcastReceiver {

    public interface StatusCallback {
        void onStatus(int type);
    }

    private StatusCallback callback;
    private Context context;

    public void setStatusCallback(StatusCallback callback) {
        this.callback = callback;
    }

    public void register(Context context) {
        this.context = context;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void unRegister() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onStatus(intent.getIntExtra("state", 0));
        }
    }
}

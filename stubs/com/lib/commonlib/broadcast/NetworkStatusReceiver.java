/*
 * Stand-in for the common library's connectivity receiver (com.lib.commonlib), which no registry
 * serves: registered at run time, it reports 0 when the network is lost, 1 on Wi-Fi and 2 on any
 * other connected network.
 */
package com.lib.commonlib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lib.commonlib.utils.network.NetworkUtil;

public class NetworkStatusReceiver extends BroadcastReceiver {

    public interface NetStatusCallback {
        void onStatus(int status);
    }

    private NetStatusCallback callback;
    private volatile boolean enable;
    private Context context;

    public void setNetStatusCallback(NetStatusCallback callback) {
        this.callback = callback;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void register(Context context) {
        this.context = context;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegister() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!enable || callback == null) {
            return;
        }
        NetworkInfo info = NetworkUtil.activeNetwork(context);
        if (info == null || !info.isConnected()) {
            callback.onStatus(0);
        } else {
            callback.onStatus(info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2);
        }
    }
}

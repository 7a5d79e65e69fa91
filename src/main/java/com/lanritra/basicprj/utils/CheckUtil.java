/*
 * Reports whether the device currently has a connected network, as the system ConnectivityManager
 * sees it.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckUtil {

    /**
     * True when the device has a connected active network.
     */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can yield null, which is read here as no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means none is up, so both null and not-connected give false.
        return info != null && info.isConnected();
    }
}

package com.ylmix.hotupdata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the platform's hot-update engine (outside code), used when MixBackDoor.ini says
 * HotFixFromPlatform=true. It has no patch to install, so it only logs.
 */
public class MixHotHelper {
    public static void installMixHot(Context context) {
        Log.i("MixHotHelper", "installMixHot: no platform patch for " + context.getPackageName());
    }
}

package com.lanritra.basicprj.utils;

import android.app.Activity;
import android.os.Looper;

public class Utils {

    public static boolean isMainThread() {
        // A thread without a Looper gets null here and returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Called at each exit; the log switches it would turn on stay as the settings hold them.
     */
    public static void darkSwitchMenuOfLog(Activity activity) {
    }
}

/*
 * Stand-in for the common library's permission helper (com.lib.commonlib), which no registry serves.
 */
package com.lib.commonlib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermssionUtils {

    public static boolean checkPermision(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isHadRecordPermision(Context context) {
        return checkPermision(context, Manifest.permission.RECORD_AUDIO);
    }
}

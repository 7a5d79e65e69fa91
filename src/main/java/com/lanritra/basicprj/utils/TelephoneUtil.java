/*
 * Answers simple device checks (platform level, mounted external storage) and builds a stable
 * device id. The id is cached first in the static CsdkContants.APP_DEVICE_ID and then in
 * AppSharedPreferences, so later calls return the same value and later launches read it back from
 * the settings file.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanritra.basicprj.common.CsdkContants;

import java.util.UUID;

public class TelephoneUtil {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The id sent as imei: kept in CsdkContants.APP_DEVICE_ID and in the settings under
     * SP_KEY_DEVICE_ID; first made from ANDROID_ID, or a random UUID when that is empty.
     */
    public static String getDeviceId(Context context) {
        // The static cache skips the settings read on every call after the first.
        if (!TextUtils.isEmpty(CsdkContants.APP_DEVICE_ID)) {
            return CsdkContants.APP_DEVICE_ID;
        }
        AppSharedPreferences prefs = AppSharedPreferences.getInstance(context);
        String id = prefs.loadKey(CsdkContants.SP_KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            // Only reached when the settings hold no id, so ANDROID_ID or a UUID is produced at
            // most once per settings file.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                // Stripping the dashes leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            prefs.saveKey(CsdkContants.SP_KEY_DEVICE_ID, id);
        }
        // The static is filled whether the id was loaded or freshly made.
        CsdkContants.APP_DEVICE_ID = id;
        return id;
    }
}

/*
 * Wraps one SharedPreferences file, named by SettingFile, behind a lazily created process-wide
 * singleton, so every caller reads and writes the same store. TelephoneUtil keeps its device id
 * here through loadKey and saveKey.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own settings, kept in CsdkInfo.xml.
 */
public class AppSharedPreferences {
    public static final String SettingFile = "CsdkInfo";
    public static final String OTHER = "OTHER";

    /**
     * Created once by getInstance and kept for the life of the process; later calls ignore their
     * context argument.
     */
    private static AppSharedPreferences mInstance;
    private final SharedPreferences mSettings;

    private AppSharedPreferences(Context context) {
        // Taking the application context keeps the singleton from holding on to whichever activity
        // first asked for it.
        mSettings = context.getApplicationContext().getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads hitting first use together can't build two instances.
     */
    public static synchronized AppSharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppSharedPreferences(context);
        }
        return mInstance;
    }

    public boolean loadBooleanKey(String key, boolean value) {
        return mSettings.getBoolean(key, value);
    }

    /**
     * Returns "" for a missing key.
     */
    public String loadKey(String key) {
        return mSettings.getString(key, "");
    }

    public void saveKey(String key, String value) {
        // commit writes synchronously and blocks the caller until the file is written.
        mSettings.edit().putString(key, value).commit();
    }
}

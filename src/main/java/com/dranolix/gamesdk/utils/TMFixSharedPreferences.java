/*
 * Wraps one private SharedPreferences store named YLFixInfo behind a lazily built process-wide
 * instance. The store and one editor are opened once, in the constructor. Every later load reads
 * from that store, and every save or remove goes through the shared editor and commits at once.
 * Callers must get the instance with a Context before any load or save. The PATCH_* constants are
 * key names within this store.
 */
package com.dranolix.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 默认将数据存储在YLFixInfo.xml中
 */
public class TMFixSharedPreferences {
    protected SharedPreferences mSettings;
    protected SharedPreferences.Editor mEditor;
    private static volatile TMFixSharedPreferences mInstance=null;
    public static final String SettingFile="YLFixInfo";

    /**
     * The string values are the key names actually written to the file, so renaming a value
     * orphans data that is already saved.
     */
    public static final String PATCH_PATH_NOW="patch_path_now";
    public static final String PATCH_PATH_STATUS="patch_path_updata_status";
    public static final String PATCH_VERSION_BUILD="patch_version_build";
    public static final String PATCH_VERSION_SUPER_UPDATA="patch_version_super_updata";
    public static final String PATCH_VERSION_SDK_UPDATA="patch_version_sdk_updata";

    private TMFixSharedPreferences(Context context){
        // 引用补丁库的类，防止类被打上预校验标记
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
        // This one editor is reused by every save and remove method, so a put and its commit
        // always act on the same pending edit set.
        mEditor = mSettings.edit();
    }

    /**
     * Double-checked init; mInstance is volatile, so a thread that skips the lock sees the instance
     * fully built.
     */
    public static TMFixSharedPreferences getInstance(Context context){
        if(mInstance == null){
            synchronized (TMFixSharedPreferences.class){
                if(mInstance == null) {
                    // Only the Context from the first call is used; contexts passed in later calls
                    // are ignored once the instance exists.
                    mInstance = new TMFixSharedPreferences(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 清除所有key的数据
     */
    public void clearkeys(){
        // Clears every key in YLFixInfo, including any stored under the PATCH_* names, and commit
        // writes the change synchronously.
        mEditor.clear();
        mEditor.commit();
    }


    /*提供一些常用的操作*/
    public boolean contains(String key) {
        return mSettings.contains(key);
    }

    public boolean loadBooleanKey(String key,boolean defValue) {
        return mSettings.getBoolean(key, defValue);
    }

    public int loadIntKey(String key,int defValue) {
        return mSettings.getInt(key, defValue);
    }

    public String loadKey(String key) {
        // A missing key yields an empty string rather than null, so callers cannot tell an absent
        // key from a stored "".
        return mSettings.getString(key, "");
    }

    public long loadLongKey(String key,long defValue) {
        return mSettings.getLong(key, defValue);
    }

    public void removeKey(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    public void saveBooleanKey(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }


    public void saveIntKey(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void saveKey(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void saveLongKey(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }
}

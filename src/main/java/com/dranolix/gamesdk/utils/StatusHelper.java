/*
 * Process-wide wrapper around a private SharedPreferences file, used here to store boolean flags.
 */
package com.dranolix.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 接口状态，存储在 OUniStatus.xml 中
 */
public class StatusHelper {
	private static StatusHelper mInstance;
	private final SharedPreferences mSettings;

	private StatusHelper(Context context) {
		mSettings = context.getApplicationContext().getSharedPreferences("OUniStatus", Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used; contexts passed later are ignored.
	 */
	public static synchronized StatusHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new StatusHelper(context);
		}
		return mInstance;
	}

	public void saveBooleanKey(String key, boolean value) {
		// apply writes to disk asynchronously, while the in-memory value updates at once.
		mSettings.edit().putBoolean(key, value).apply();
	}
}

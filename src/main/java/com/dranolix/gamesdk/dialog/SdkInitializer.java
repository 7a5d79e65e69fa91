/*
 * Singleton whose init only logs the application package name under the tag OUniSDK.
 */
package com.dranolix.gamesdk.dialog;

import android.content.Context;
import android.util.Log;

/**
 * 正式环境（非 Debug）下 appOnCreate 时调用的初始化
 */
public class SdkInitializer {
	private static SdkInitializer instance;

	/**
	 * Synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized SdkInitializer getInstance() {
		if (instance == null) {
			instance = new SdkInitializer();
		}
		return instance;
	}

	public void init(Context appContext) {
		Log.i("OUniSDK", "SdkInitializer.init: " + appContext.getPackageName());
	}
}

/*
 * Stand-in for the plug-in host framework's YLPluginManager (com.ylwl.virtualapk), which no
 * registry serves: no plug-in is loaded, so every Activity, Application and Context stays the
 * app's own, and assets come from the app's own assets.
 */
package com.ylwl.virtualapk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class YLPluginManager {
    private static final YLPluginManager INSTANCE = new YLPluginManager();

    public static YLPluginManager getInstance() {
        return INSTANCE;
    }

    public static Activity resetActivity(Activity activity) {
        return activity;
    }

    public static Application resetApplcation(Application application) {
        return application;
    }

    public static Context resetContext(Context context) {
        return context;
    }

    public AssetManager getAssets(Context context) {
        return context.getAssets();
    }

    public InputStream getAssetsConfigParameter(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }
}

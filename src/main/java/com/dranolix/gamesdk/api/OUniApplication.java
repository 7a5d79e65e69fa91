/*
 * Application subclass that hands the attach, configuration-change and create callbacks on to
 * OUniApi, each after the matching superclass call has run.
 */
package com.dranolix.gamesdk.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ylwl.fixpatch.AntilazyLoad;

public class OUniApplication extends Application {

    public OUniApplication() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only keeps a reference to
        // AntilazyLoad in the constructor.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        OUniApi.appAttachBaseContext(this, base);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OUniApi.onConfigurationChanged(this, newConfig);
    }

    @Override public void onCreate() {
        super.onCreate();
        OUniApi.appOnCreate(this);
    }
}

/*
 * Forwarding contract for a channel plugin. The host passes it the Application's
 * attachBaseContext, onCreate and configuration changes, along with each Activity lifecycle step,
 * new intents, activity results, permission results and back presses. Application methods receive
 * the Application. Activity methods receive the Activity concerned, except onBackPressed, which
 * receives nothing, so an implementation needing the Activity there must keep one from an earlier
 * call.
 */
package com.raldanor.juhe.face;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 渠道插件：Application 与 Activity 生命周期（类型5）
 */
public interface IAppLife {
    void appAttachBaseContext(Application application, Context context);

    void appOnCreate(Application application);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();
}

/*
 * Implements the JH app-lifecycle interface by forwarding each application and activity lifecycle
 * call, with its arguments unchanged, to the DKPSDK singleton. The singleton is fetched on every
 * call, and nothing is held here. The application-level hooks go to differently named targets:
 * appOnCreate goes to onAppCreate and onConfigurationChanged goes to onAppConfigurationChanged.
 * The activity hooks keep their names. onBackPressed carries no activity, so DKPSDK receives none.
 */
package com.dranolix.bridgecsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.raldanor.juhe.face.IAppLife;

public class DKPAppLife implements IAppLife {
    @Override
    public void appAttachBaseContext(Application application, Context context) {
        DKPSDK.getInstance().appAttachBaseContext(application, context);
    }

    @Override
    public void appOnCreate(Application application) {
        DKPSDK.getInstance().onAppCreate(application);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        DKPSDK.getInstance().onAppConfigurationChanged(application, newConfig);
    }

    @Override
    public void onCreate(Activity activity) {
        DKPSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        DKPSDK.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        DKPSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        DKPSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        DKPSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        DKPSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        DKPSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        DKPSDK.getInstance().onNewIntent(activity, intent);
    }

    /**
     * No request-code filtering is done here; every result is forwarded with its codes and data
     * intent.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DKPSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The permission and grant arrays are passed on as the same references, not copied.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        DKPSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        DKPSDK.getInstance().onBackPressed();
    }
}

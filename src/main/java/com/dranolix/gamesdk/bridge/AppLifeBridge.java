/*
 * Forwards application and activity lifecycle events to an IAppLife component that init obtains
 * from ComponentFactory. The bridge is a lazily created shared instance reached through
 * getInstance, and the component field is its only instance state. Every forwarder checks that
 * field first, so events that arrive before init, or after the factory returned null, are dropped
 * without error. Permission results get one extra step: the call goes through only when the
 * component's runtime class exposes a public method with the expected signature.
 */
package com.dranolix.gamesdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ComponentFactory;
import com.raldanor.juhe.face.IAppLife;
import com.raldanor.log.Logger;
import com.ylwl.fixpatch.AntilazyLoad;

import java.lang.reflect.Method;

public class AppLifeBridge {

    /**
     * Created on the first getInstance call and returned by every later one; the public
     * constructor can still make separate instances.
     */
    private static AppLifeBridge instance;
    /**
     * Null until init runs; no method here resets it.
     */
    private IAppLife appLife;

    public AppLifeBridge() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static AppLifeBridge getInstance() {
        if (instance == null) {
            instance = new AppLifeBridge();
        }
        return instance;
    }

    public void appAttachBaseContext(Application app,Context context){
        if (appLife != null) {
            appLife.appAttachBaseContext(app,context);
        }
    }
    public void appOnCreate(Application app) {
        if (appLife != null) {
            appLife.appOnCreate(app);
        }
    }

    /**
     * Must run before events are expected to reach the component; calling it again replaces the
     * component with whatever the factory returns then.
     */
    public void init() {
        // The TYPE_APPLIFE component is cast to IAppLife; the cast throws if the factory returns
        // another type.
        appLife = (IAppLife) ComponentFactory.getInstance().createComponent(OUniConstants.TYPE_APPLIFE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (appLife != null) {
            appLife.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (appLife != null) {
            appLife.onBackPressed();
        }
    }

    public void onConfigurationChanged(Application app, Configuration newConfig) {
        if (appLife != null) {
            appLife.onConfigurationChanged(app, newConfig);
        }
    }

    public void onCreate(Activity activity) {
        if (appLife != null) {
            appLife.onCreate(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (appLife != null) {
            appLife.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (appLife != null) {
            appLife.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        if (appLife != null) {
            appLife.onPause(activity);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (appLife != null) {
            Method method = null;
            try {
                // getMethod searches public methods, including inherited ones; permissions and
                // grantResults must be non-null because their classes are read to build the
                // signature.
                method = appLife.getClass().getMethod("onRequestPermissionsResult", Activity.class, int.class,
                        permissions.getClass(), grantResults.getClass());
            } catch (NoSuchMethodException e) {
                Logger.i("onRequestPermissionsResult 方法不存在");
            }
            // A null method means the lookup failed and was logged, so the component is not
            // called.
            if (method != null) {
                appLife.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestart(Activity activity) {
        if (appLife != null) {
            appLife.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (appLife != null) {
            appLife.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        if (appLife != null) {
            appLife.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (appLife != null) {
            appLife.onStop(activity);
        }
    }
}

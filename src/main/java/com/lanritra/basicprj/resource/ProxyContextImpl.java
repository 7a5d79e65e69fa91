/*
 * Wraps a base Context so that, when debug is false, class loading, resources, assets, theme,
 * layout inflation and package name come from a resource package in the app's files directory
 * instead of from the host app. The constructor does all the loading up front. Each overridden
 * getter then returns the loaded object, falling back to the base context when that object is
 * null. With debug true every call passes straight to the base context and no package file is
 * read.
 */
package com.lanritra.basicprj.resource;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;

import com.lanritra.basicprj.common.FileConstants;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ProxyContextImpl extends ContextWrapper {

    private boolean debug = true;

    public DexClassLoader classLoader;
    private Resources mResources;
    private AssetManager mAssetManager;
    private Resources.Theme mTheme;

    public ProxyContextImpl(Context base, boolean debug) {
        super(base);
        this.debug = debug;
        if (!debug) {
            // 加载res
            String resPath = base.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + FileConstants.YD_RES_URI;
            // The optimized output directory is the files directory itself, and the base class
            // loader is the parent, so classes not in the package still resolve through the host.
            classLoader = new DexClassLoader(resPath, base.getApplicationContext().getFilesDir().getAbsolutePath(), null, base.getClassLoader());

            try {
                // addAssetPath is not public API, so it is reached by reflection; on any failure
                // the exception is printed and construction continues.
                mAssetManager = AssetManager.class.newInstance();
                Method method = mAssetManager.getClass().getMethod("addAssetPath", String.class);
                method.invoke(mAssetManager, resPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Resources superRes = base.getApplicationContext().getResources();
            // Reusing the app's display metrics and configuration makes density and locale
            // qualifiers in the package resolve the same way as in the host.
            mResources = new Resources(mAssetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        }
    }

   public boolean isDebug(){
       return debug;
   }

    @Override
    public ClassLoader getClassLoader() {
        if (!debug) {
            return classLoader == null ? super.getClassLoader() : classLoader;
        }
        return super.getClassLoader();
    }


    @Override
    public Resources getResources() {
        if (!debug) {
            return mResources == null ? super.getResources() : mResources;
        }
        return super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        if (!debug) {
            return mAssetManager == null ? super.getAssets() : mAssetManager;
        }
        return super.getAssets();
    }

    @Override
    public Object getSystemService(String name) {
        if (!debug) {
            try {
                // Cloning the inflater into this context makes inflated views read resources and
                // themes through these overrides; below API 29 the platform's internal inflater
                // classes are built by reflection instead, and any failure falls through to the
                // base service.
                if (name.equals(Context.LAYOUT_INFLATER_SERVICE)) {
                    if (Build.VERSION.SDK_INT>=29){
                        return LayoutInflater.from(getBaseContext()).cloneInContext(this);

                    } else if (Build.VERSION.SDK_INT>=23){
                        Class<?> cls = Class.forName("com.android.internal.policy.PhoneLayoutInflater");
                        Constructor<?> con = cls.getConstructor(Context.class);
                        return con.newInstance(this);
                    } else {
                        Class<?> cls = Class.forName("com.android.internal.policy.PolicyManager");
                        Method method = cls.getMethod("makeNewLayoutInflater", Context.class);
                        return method.invoke(null, this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme;
        if (!debug) {
            // A new theme is built on every call, with the base context's theme attributes copied
            // onto one backed by the package resources.
            mTheme = getResources().newTheme();
            Resources.Theme superTheme = getBaseContext().getTheme();
            if (superTheme != null) {
                mTheme.setTo(superTheme);
            }

            theme = mTheme == null ? super.getTheme() : mTheme;
        } else {
            theme = super.getTheme();
        }
        return theme;

    }

    @Override
    public String getPackageName() {
        if (!debug) {
            // While debug is false, callers that build lookups from getPackageName get this
            // constant instead of the host package.
            return FileConstants.YL_RES_PACKAGE_NAME;
        }
        return super.getPackageName();
    }


}

/*
 * Each getInstance call builds a new object that reads ResSetting once. With a resource path set,
 * it creates an AssetManager, adds the path through the hidden addAssetPath method, and wraps it
 * in Resources that share the host's display metrics and configuration. Names are then resolved
 * under the configured package. All lookups go through getIdentifier, which returns 0 for an
 * unknown name.
 */
package com.raldanor.resloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Finds layouts, views and drawables by name: in the resource pack that {@link ResSetting} names,
 * or, when none is set, in the app's own resources.
 */
public class ReflectResource {

    private final Context context;
    private final Resources resources;
    private final String packageName;

    private ReflectResource(Context context) {
        this.context = context;
        ResSetting setting = ResSetting.getInstance();
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        // If any reflective step throws, both the host's Resources and its package name are kept,
        // because pkg is only reassigned after the new Resources is built, so lookups fall back to
        // the app's own resources.
        if (!TextUtils.isEmpty(setting.getResPath())) {
            try {
                AssetManager assets = AssetManager.class.newInstance();
                Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
                addAssetPath.invoke(assets, setting.getResPath());
                res = new Resources(assets, res.getDisplayMetrics(), res.getConfiguration());
                pkg = setting.getResPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.resources = res;
        this.packageName = pkg;
    }

    public static ReflectResource getInstance(Context context) {
        return new ReflectResource(context);
    }

    private int getId(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }

    public View getLayoutView(String layoutName) {
        // Inflates with the host Context's inflater but a layout parser from the loaded Resources.
        // With a null root, the layout's own root layout_ attributes are not applied. An unknown
        // name gives id 0, which getLayout rejects by throwing.
        return LayoutInflater.from(context).inflate(resources.getLayout(getId(layoutName, "layout")), null);
    }

    public View getWidgetView(View parent, String idName) {
        return parent.findViewById(getId(idName, "id"));
    }

    /**
     * Returns 0 for an unknown name; when a pack is loaded, the id refers to the pack's Resources,
     * not the host's.
     */
    public int getDrawableId(String drawableName) {
        return getId(drawableName, "drawable");
    }
}

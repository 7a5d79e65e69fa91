/*
 * Installs a dex patch at runtime. The patch is opened in its own DexClassLoader, and the app
 * loader's dexElements array is then replaced by a new one with the patch's elements first, so
 * lookups that walk the array find patched classes before the originals. Both arrays are reached
 * by reflection through BaseDexClassLoader.pathList. A missing file or a loader that is not a
 * BaseDexClassLoader only logs.
 */
package com.raldanor.fixcore;

import android.content.Context;

import com.raldanor.log.Logger;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * 热修复：把补丁包的 dex 插到应用 ClassLoader 的 dexElements 最前面，补丁中的类先于原类被加载。
 * 应用的 ClassLoader 不是 BaseDexClassLoader（如 JVM 上的 Robolectric）时只记录并返回。
 */
public class DroidFix {

    public static void init(Context context) {
        // AntilazyLoad 在主 dex 中，无需另载 hack dex
        Logger.i("DroidFix.init");
    }

    public static void installPatch(Context context, File patch) {
        // A null path, a directory or a missing file logs and returns without touching the loader.
        if (patch == null || !patch.isFile()) {
            Logger.e("DroidFix.installPatch: no patch file " + patch);
            return;
        }
        ClassLoader appLoader = context.getClassLoader();
        if (!(appLoader instanceof BaseDexClassLoader)) {
            Logger.i("DroidFix.installPatch: class loader " + appLoader.getClass().getName() + " takes no dex, " + patch + " not loaded");
            return;
        }
        try {
            File optDir = context.getDir("droidfix_odex", Context.MODE_PRIVATE);
            // This loader only opens the dex into elements. Its parent is the app loader's parent,
            // so it does not delegate to the app's own classes.
            DexClassLoader patchLoader = new DexClassLoader(patch.getAbsolutePath(), optDir.getAbsolutePath(), null, appLoader.getParent());
            Object appElements = getDexElements(appLoader);
            Object patchElements = getDexElements(patchLoader);
            int appLen = Array.getLength(appElements);
            int patchLen = Array.getLength(patchElements);
            // The component type comes from the app array so the merged array fits back into the
            // same field. With 1 patch element and 3 app elements, merged holds 4, with the patch
            // at index 0.
            Object merged = Array.newInstance(appElements.getClass().getComponentType(), patchLen + appLen);
            System.arraycopy(patchElements, 0, merged, 0, patchLen);
            System.arraycopy(appElements, 0, merged, patchLen, appLen);
            Object pathList = field(BaseDexClassLoader.class, "pathList").get(appLoader);
            // Later lookups see the new array; classes already loaded from the original dex stay
            // as they are.
            field(pathList.getClass(), "dexElements").set(pathList, merged);
            Logger.i("DroidFix.installPatch: " + patch + " installed");
        } catch (Exception e) {
            // Because the field is written last, any earlier failure leaves the original
            // dexElements in place.
            Logger.e("DroidFix.installPatch failed: " + e);
        }
    }

    private static Object getDexElements(ClassLoader loader) throws Exception {
        Object pathList = field(BaseDexClassLoader.class, "pathList").get(loader);
        return field(pathList.getClass(), "dexElements").get(pathList);
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        // setAccessible is needed because pathList and dexElements are not public.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

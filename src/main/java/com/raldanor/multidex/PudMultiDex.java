/*
 * Does no dex loading at all. On API 21 and above it logs that the runtime handles secondary
 * dexes; below that it logs an error and returns normally, so callers get no signal beyond the
 * log.
 */
package com.raldanor.multidex;

import android.content.Context;
import android.os.Build;

import com.raldanor.log.Logger;

/**
 * 多dex加载。API 21 起 ART 自行加载 APK 中的全部 dex，这里只记录；更低版本的 dex 抽取未实现，也只记录。
 */
public class PudMultiDex {

    public static void install(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            Logger.i("PudMultiDex.install: secondary dexes are loaded by the runtime");
        } else {
            Logger.e("PudMultiDex.install: secondary dex extraction below API 21 is not supported");
        }
    }
}

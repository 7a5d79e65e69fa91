package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Plain stand-in for ByteDance's Hume channel SDK (Douyin ad packaging, outside code). This app is not
 * packaged by that tool, so no Douyin channel is found.
 */
public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }
}

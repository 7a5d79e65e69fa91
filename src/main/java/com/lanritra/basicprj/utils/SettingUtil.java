package com.lanritra.basicprj.utils;

import android.webkit.WebSettings;

public class SettingUtil {

    /**
     * Settings of the notice page's WebView: scripts and DOM storage on, page fitted to the view.
     */
    public static void setNoticeWebSetting(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode makes the page start zoomed out to the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }
}

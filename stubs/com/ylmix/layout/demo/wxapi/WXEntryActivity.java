/*
 * Stand-in for the CSDK layer's WeChat entry activity (com.ylmix.layout.demo.wxapi), the parent of
 * the app's <package>.wxapi.WXEntryActivity; the WeChat OpenSDK behind it is served by no registry.
 * Plain stand-in: no WeChat API to hand the intent to, so it logs what WeChat sent and closes, as
 * the real entry does once it has handed the intent on.
 */
package com.ylmix.layout.demo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXEntry", "WeChat entry: " + getIntent());
        finish();
    }
}

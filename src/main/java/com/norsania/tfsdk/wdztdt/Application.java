/*
 * Runs the base application setup, then passes the application object to the ThirdPlatform
 * singleton when the process starts.
 */
package com.norsania.tfsdk.wdztdt;

import com.lormetra.platform.ThirdApplication;
import com.lormetra.platform.ThirdPlatform;

public class Application extends ThirdApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ThirdPlatform.getInstance().appOnCreate(this);
    }
}

/*
 * Runs the lookup on a new thread so the caller is not blocked. It discards any Exception, so a
 * missing class or a failing call leaves no trace.
 */
package com.quadatra.voice.lib.common;

import android.content.Context;

public class CoreInitializer {
    // Calls the optional core module's initializer through reflection, if it is present
    public static void init(final Context context, final String config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> clazz = Class.forName("com.pellalin.core.common.Init");
                    // The Class object is passed as the receiver, which Method.invoke ignores for
                    // a static method.
                    clazz.getMethod("initOnCreate", Context.class, String.class).invoke(clazz, context, config);
                } catch (Exception e) {
                }
            }
        }).start();
    }
}

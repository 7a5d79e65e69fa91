/*
 * Installs nothing, so ActivityThread keeps whatever Instrumentation it already has; the single
 * method writes one info line, and its Context argument is never read.
 */
package com.raldanor.hook;

import android.content.Context;

import com.raldanor.log.Logger;

/**
 * 启动拦截（API 28 起，替换 ActivityThread 的 Instrumentation）。清单已声明全部 Activity，没有需要改道的启动，所以只记录。
 */
public class HookStartActivityUtil28 {

    public void hookActivityThreadInstrumentation(Context context) {
        Logger.i("HookStartActivityUtil28.hookActivityThreadInstrumentation: every activity is declared, nothing to reroute");
    }
}

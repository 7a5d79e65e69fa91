/*
 * Neither method touches the system: each writes one info line through Logger, and the constructor
 * discards its Context, so creating and calling this class has no effect beyond the log.
 */
package com.raldanor.hook;

import android.content.Context;

import com.raldanor.log.Logger;

/**
 * 启动拦截（API 28 以下）。清单已声明全部 Activity，没有需要改道的启动，所以只记录。
 */
public class HookStartActivityUtil {

    public HookStartActivityUtil(Context context) {
    }

    public void hookStartActivity() {
        Logger.i("HookStartActivityUtil.hookStartActivity: every activity is declared, nothing to reroute");
    }

    public void hookLaunchActivity() {
        Logger.i("HookStartActivityUtil.hookLaunchActivity: every activity is declared, nothing to reroute");
    }
}

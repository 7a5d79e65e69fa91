/*
 * Callback given to IOther.exit; onExit takes no arguments and returns nothing.
 */
package com.raldanor.juhe.callback;

/**
 * 聚合渠道退出回调
 */
public interface JHExitCallBack {
    void onExit();
}

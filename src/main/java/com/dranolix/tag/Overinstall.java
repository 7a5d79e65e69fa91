/*
 * Holds one public string constant, version "2", and no behaviour.
 */
package com.dranolix.tag;

public class Overinstall {
    /**
     * 覆盖安装版本号
     */
    public static final String OverinstallVersion = "2";
}

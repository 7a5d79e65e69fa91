/*
 * Holds the adapter's version string, set to the same "1.1" value.
 */
package com.lanritra.tongshiwl;

//sdk版本号配置类

public class VersionConstants {
    public static final String SDK_VERSION = "1.1" ;
}

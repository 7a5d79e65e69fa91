/*
 * Holds one constant giving this SDK adapter's version as "1.1".
 */
package com.lanritra.tongshiwl;

//sdk版本号配置类

public class FixVersionConstants {
    public static final String SDK_VERSION = "1.1" ;
}

/*
 * Re-declares the inherited entry activity under this package's wxapi path, adding no behaviour of
 * its own.
 */
package com.selnenor.ssxjz.wxapi;

public class WXEntryActivity extends com.ylmix.layout.demo.wxapi.WXEntryActivity {

}

/*
 * Holds global switches for debugging: an on/off flag and a log tag.
 */
package com.syvaria.brick.picker;

/**
 * 常用的配置变量
 */
public class AppConfig {
    public final static boolean DEBUG_ENABLE = true;

    public final static String DEBUG_TAG = "devtag";
}

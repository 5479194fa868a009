package com.syvaria.brick.utils;

import android.os.Environment;

/**
 * Phone number and storage checks.
 */
public class Mobile {

    /**
     * A mobile number, by the app's own rule (StringUtil.isMobile).
     */
    public static boolean isMobile(String mobile) {
        return StringUtil.isMobile(mobile);
    }

    /**
     * Whether the external storage (SD card) is mounted.
     */
    public static boolean isExitsSdcard() {
        // Only a read-write mount counts. A read-only card gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

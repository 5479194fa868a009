package com.syvaria.brick.utils;

import android.os.Environment;

/**
 * Phone number and storage checks.
 */
public class Mobile {

    /**
     * A mainland mobile number: 11 digits, starting with 13 to 19.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * Whether the external storage (SD card) is mounted.
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

/*
 * A static wrapper over one private SharedPreferences file named "brick". Every method goes
 * through the field that init sets, so a call made before init throws NullPointerException. Writes
 * use apply(), which updates the in-memory values at once and saves to disk in the background.
 */
package com.syvaria.brick.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login; BrickApplication calls init before any screen starts.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("brick", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as the empty string.
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void removeString(String key) {
        preferences.edit().remove(key).apply();
    }

    public static void clear() {
        // Removes every key in the file, login included.
        preferences.edit().clear().apply();
    }
}

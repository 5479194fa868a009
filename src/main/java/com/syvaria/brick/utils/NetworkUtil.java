/*
 * Reports connectivity by asking ConnectivityManager for the active network.
 */
package com.syvaria.brick.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetworkUtil {

    /**
     * Whether there is an active, connected network.
     */
    public static boolean isNetworkValidate(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as not connected.
        return info != null && info.isConnected();
    }
}

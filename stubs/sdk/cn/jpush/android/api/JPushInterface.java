// Stand-in for the JPush SDK's JPushInterface: no push service here, so no registration id ("") and
// nothing to stop or resume.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void resumePush(Context context) {
    }

    /**
     * This does nothing here, unlike JPush, where it stops the push service.
     */
    public static void stopPush(Context context) {
    }
}

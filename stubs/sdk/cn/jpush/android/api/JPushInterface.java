// Stand-in for the JPush SDK's JPushInterface: no push service, so no registration id (""); stop/resume
// only flip a flag in memory.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped;

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }
}

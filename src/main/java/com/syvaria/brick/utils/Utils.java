/*
 * Stateless helpers built on Android system services, each taking the Context or Activity it
 * needs. They detect whether another package's activity is in front, check whether a service with
 * a given class name is running, hide the soft keyboard, and open the phone dialer.
 */
package com.syvaria.brick.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class Utils {
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the front one. An empty list falls through to false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Returns true only when the front activity belongs to a package other than this
            // app's.
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRun(Context mContext, String className) {
        boolean isRun = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are examined. className must match the full class
        // name held in each service's ComponentName.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        int size = serviceList.size();
        for (int i = 0; i < size; i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRun = true;
                break;
            }
        }
        return isRun;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS, the keyboard is hidden only if the user did not explicitly open
        // it. The view supplies the window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void takePhoneCall(Context context, String telPhone) {
        // ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in but does not
        // place the call.
        String telPhoneStr = "tel:" + telPhone;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(telPhoneStr));
        // If no app can handle dialing, nothing happens instead of startActivity throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}

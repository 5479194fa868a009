/*
 * Runs once per process, before any screen is created. It stores itself for getInstance, prepares
 * PreferenceUtil and the shared ImageLoader, and starts a location client whose listener writes
 * the static city, latitude, longitude and locationAdd. A screen that wants the address shown
 * assigns mLocationResult, and each later fix, or failed fix, writes into that view. Screens
 * register through addActivity or addLoginActivity so that exit() can finish all of them at once.
 */
package com.syvaria.brick;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvaria.brick.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: sets up the stored settings and the image loader, keeps the open screens
 * for exit(), and keeps the device's located city and position.
 */
public class BrickApplication extends Application {
    private static BrickApplication instance;

    /** Located city, position and address; null and 0 until the first fix. */
    public static String city;
    public static double latitude;
    public static double longitude;
    public static String locationAdd;

    /** Draft of the courier application form. */
    public static String temp_area, temp_cardid, temp_contact_name, temp_contact_phone, temp_realname;
    public static String temp_path1, temp_path2, temp_path3, temp_path4;
    public static int temp_vehicle;

    /** Where the current address is shown while a screen that wants it is open. */
    public TextView mLocationResult;

    /**
     * Filled only by addActivity and emptied only by exit; the login screens live in the separate
     * list below, and exit finishes both.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    private final List<Activity> loginActivities = new ArrayList<Activity>();
    /**
     * Single calls on this list are synchronized, but any caller that iterates it has to hold the
     * list's own lock while doing so.
     */
    private final Collection<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    public static BrickApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so getInstance returns this object from here on; before
        // this point it returns null.
        instance = this;
        PreferenceUtil.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        LocationClient locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix keeps the last city and position unchanged and only writes the
                // failure text, and only when a view is registered.
                if (location == null) {
                    if (mLocationResult != null) {
                        mLocationResult.setText("定位失败");
                    }
                    return;
                }
                // Each non-null fix overwrites all four values one after another, so they describe
                // the same fix.
                city = location.getCity();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                locationAdd = location.getAddrStr();
                if (mLocationResult != null) {
                    mLocationResult.setText(locationAdd);
                }
            }
        });
        locationClient.start();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void addLoginActivity(Activity activity) {
        loginActivities.add(activity);
    }

    public Collection<String> getDisplayedImages() {
        return displayedImages;
    }

    /** Closes every screen the app registered. */
    public void exit() {
        // Main screens are finished first, then login screens. Both lists are cleared only after
        // the loops, since removing inside a for-each over an ArrayList throws
        // ConcurrentModificationException.
        for (Activity activity : activities) {
            activity.finish();
        }
        for (Activity activity : loginActivities) {
            activity.finish();
        }
        activities.clear();
        loginActivities.clear();
    }
}

// Stand-in for the Baidu Location SDK's LocationClient: takes the platform LocationManager's last known
// fix (GPS, else network), names it after the nearest place of PlaceList, and reports it (or null when
// there is no fix) on the main looper, again every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
                if (option.scanSpan > 0) {
                    handler.postDelayed(this, option.scanSpan);
                }
            }
        });
    }


    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            return null;
        }
        PlaceList.Place place = PlaceList.nearest(new LatLng(fix.getLatitude(), fix.getLongitude()));
        return new BDLocation(fix.getLatitude(), fix.getLongitude(), place.city, place.city + place.address);
    }
}

/*
 * A plain class with one static helper: show builds a MapsDialog with the Translucent_NoTitle_Maps
 * style, passes it the two points and shows it at once.
 */
package com.syvaria.brick.activity;

import android.content.Context;

import com.syvaria.brick.R;
import com.syvaria.brick.dialog.MapsDialog;

/**
 * 在地图上显示订单的发货点和收货点（弹出MapsDialog），context须为Activity
 */
public class MapLocationActivity {

    /**
     * Takes latitude before longitude for each point and swaps them for the dialog below.
     */
    public static void show(Context context, double sendLat, double sendLng, double receiveLat, double receiveLng) {
        MapsDialog dialog = new MapsDialog(context, R.style.Translucent_NoTitle_Maps);
        // setLoation的参数顺序为经度在前
        dialog.setLoation(sendLng, sendLat, receiveLng, receiveLat);
        dialog.show();
    }
}

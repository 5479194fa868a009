// Stand-in for the Baidu Map SDK's MapView: a plain view that draws no tiles; its BaiduMap keeps the map state in memory.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        // no zoom controls are drawn
    }

    public void onResume() {
        // no map surface to resume
    }

    public void onPause() {
        // no map surface to pause
    }

    public void onDestroy() {
        // no native map resources to release
    }
}

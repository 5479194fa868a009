// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status and the added overlays in memory.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private MapStatus status;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }
}

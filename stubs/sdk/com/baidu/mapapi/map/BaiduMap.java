// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status and the added overlays in memory.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private MapStatus status;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    /** Told when the user drags a draggable marker. */
    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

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

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        // this map draws nothing, so no marker is ever dragged
    }
}

// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: needs no Context (field initialisers call it).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

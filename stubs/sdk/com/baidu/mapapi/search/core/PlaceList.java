// Part of the Baidu map/search/location stand-ins (no vendor counterpart): the small list of places
// that place search and location use, and the straight-line distance between two points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PlaceList {
    public static final class Place {
        public final String name, address, city;
        public final double latitude, longitude;

        Place(String name, String address, String city, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("临沂站", "兰山区沂州路北段", "临沂", 35.0935, 118.3050),
            new Place("临沂汽车总站", "兰山区沂蒙路", "临沂", 35.0640, 118.3420),
            new Place("人民广场", "兰山区银雀山路", "临沂", 35.0590, 118.3430),
            new Place("临沂大学", "兰山区双岭路中段", "临沂", 35.1170, 118.3010),
            new Place("临沂市人民医院", "兰山区解放路27号", "临沂", 35.0560, 118.3480),
            new Place("临沂批发城", "兰山区通达路", "临沂", 35.0870, 118.3460),
            new Place("临沂市政府", "北城新区北京路", "临沂", 35.1040, 118.3560),
            new Place("济南站", "天桥区车站街", "济南", 36.6705, 116.9890),
            new Place("泉城广场", "历下区泺源大街", "济南", 36.6620, 117.0210),
            new Place("青岛站", "市南区泰安路2号", "青岛", 36.0640, 120.3120),
            new Place("五四广场", "市南区东海西路", "青岛", 36.0620, 120.3840),
            new Place("北京站", "东城区毛家湾胡同甲13号", "北京", 39.9030, 116.4270),
            new Place("天安门广场", "东城区东长安街", "北京", 39.9030, 116.3980),
            new Place("上海站", "静安区秣陵路303号", "上海", 31.2500, 121.4560),
            new Place("人民广场", "黄浦区人民大道", "上海", 31.2320, 121.4750)));

    private PlaceList() {
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }

    public static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double d = distance(point, new LatLng(place.latitude, place.longitude));
            if (d < bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }
}

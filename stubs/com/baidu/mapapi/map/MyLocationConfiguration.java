// Stand-in for the map SDK's my-location display settings (com.baidu.mapapi.map.MyLocationConfiguration).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    /**
     * Only NORMAL exists; the real enum also has FOLLOWING and COMPASS.
     */
    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}

// Stand-in for the map SDK's map controller (com.baidu.mapapi.map.BaiduMap): takes the calls and keeps nothing;
// there is no map renderer behind it.
package com.baidu.mapapi.map;

public class BaiduMap {
    public void setMaxAndMinZoomLevel(float max, float min) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void addOverlay(MarkerOptions marker) {
    }
}

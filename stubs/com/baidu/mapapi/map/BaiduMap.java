// Stand-in for the map SDK's map controller (com.baidu.mapapi.map.BaiduMap): keeps the map state (centre, zoom
// range, markers, my-location settings and point); there is no map renderer behind it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private LatLng center;
    private float maxZoom = 18;
    private float minZoom = 3;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private final List<MarkerOptions> markers = new ArrayList<>();

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    public void addOverlay(MarkerOptions marker) {
        markers.add(marker);
    }

    public LatLng getCenter() {
        return center;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}

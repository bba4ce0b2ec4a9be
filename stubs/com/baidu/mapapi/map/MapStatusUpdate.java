// Stand-in for the map SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate): the new map centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}

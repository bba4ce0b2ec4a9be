// Stand-in for the map SDK's marker image handle (com.baidu.mapapi.map.BitmapDescriptor).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public void recycle() {
    }
}

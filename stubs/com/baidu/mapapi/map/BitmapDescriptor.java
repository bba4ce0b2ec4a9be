// Stand-in for the map SDK's marker image handle (com.baidu.mapapi.map.BitmapDescriptor): a drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
        resourceId = 0;
    }
}

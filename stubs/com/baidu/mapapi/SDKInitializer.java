// Stand-in for the map SDK's initializer (com.baidu.mapapi.SDKInitializer): keeps the application context that
// the stand-in GeoCoder needs for android.location.Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

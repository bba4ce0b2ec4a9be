// Stand-in for the map SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder): a reverse geocode asks
// android.location.Geocoder off the main thread and answers the listener on the main thread; with no geocoder or
// no answer the address is the plain "lat,lng" text.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng p = option.location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult(lookup(p));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onGetReverseGeoCodeResult(result);
                    }
                });
            }
        }, "geocoder").start();
        return true;
    }

    private static String lookup(LatLng p) {
        Context context = SDKInitializer.getContext();
        if (context != null && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(p.latitude, p.longitude, 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) sb.append(a.getAddressLine(i));
                    if (sb.length() > 0) return sb.toString();
                }
            } catch (Exception e) {
                // falls back to the coordinates
            }
        }
        // With no address, this returns the coordinate text and the result still reports NO_ERROR,
        // while the real geocoder reports a search error.
        return p.latitude + "," + p.longitude;
    }
}

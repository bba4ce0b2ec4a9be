// Stand-in for the location SDK's client (com.baidu.location.LocationClient): takes its fixes from Android's
// LocationManager (last known GPS fix when GPS is on, else the network one) and delivers them to the registered
// listeners on the main thread: on start, then every scan span (>= 1000 ms) while started, and on requestLocation.
// No fix (none known, or no permission) delivers nothing; the address is left for a reverse geocode.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(scan);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        handler.post(new Runnable() {
            public void run() {
                deliver();
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private void deliver() {
        if (!started) return;
        BDLocation fix = lastFix();
        // When there is no fix, this stub calls no listener. The real client still calls back with
        // a BDLocation whose location type reports the failure.
        if (fix == null) return;
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
    }

    private BDLocation lastFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location loc = null;
        try {
            if (option.openGps) loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null) loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
        // This fix is Android's raw coordinate, while the real client returns coordinates in the
        // type set by setCoorType.
        return loc == null ? null : new BDLocation(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy());
    }
}

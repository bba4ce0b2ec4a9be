/*
 * Shows a Baidu map in one of two modes, chosen in initMap by the intent extra "type". In "select"
 * mode a LocationClient sends fixes to LocationUpdateListener, which stores each new one in the
 * static currentLocation and may ask geoCoder for an address; the reply comes back through
 * onGetReverseGeoCodeResult. The send menu item then returns latitude, longitude and address as
 * the activity result. In any other mode the activity reads "latitude" and "longitude" extras and
 * puts a marker there. While the activity lives, BaiduReceiver turns two broadcast actions into
 * toasts.
 */
package com.pritario.lulu.chat.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pritario.lulu.R;

public class LocationActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {

	MapView mapView;
	BaiduMap baiduMap;
	/**
	 * Static, so LocationUpdateListener can read and replace it through the class; onPause sets it
	 * back to null, so a fix held from before the pause is not sent.
	 */
	static BDLocation currentLocation = null;
	/**
	 * The listener reads mapView, baiduMap, geoCoder and locationClient from this activity, so
	 * fixes must not reach it before initMap has set them.
	 */
	private LocationUpdateListener locationListener = new LocationUpdateListener(
			this);
	LocationClient locationClient;
	GeoCoder geoCoder = null;
	private BaiduReceiver receiver;
	private String pickMode;
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.chat_location_activity_icon_geo);

	/**
	 * Opens the map in pick mode. The chosen position comes back under requestCode, with the
	 * extras that sendLocation sets.
	 */
	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, LocationActivity.class);
		intent.putExtra("type", "select");
		activity.startActivityForResult(intent, requestCode);
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMaxAndMinZoomLevel(18, 13);
		// The receiver registered here is unregistered in onDestroy, so each create is paired with
		// one destroy.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		receiver = new BaiduReceiver(this);
		registerReceiver(receiver, iFilter);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		Intent intent = getIntent();
		pickMode = intent.getStringExtra("type");

		setTitleRes(R.string.chat_position);
		// Only the exact string "select" turns on tracking. start() passes it; any other value
		// must come with coordinate extras for the display branch.
		if (pickMode.equals("select")) {
			baiduMap.setMyLocationEnabled(true);
			baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, null));
			locationClient = new LocationClient(LocationActivity.this);
			locationClient.registerLocationListener(locationListener);

			LocationClientOption option = new LocationClientOption();
			option.setProdName("avosim");
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Asks for a fix every 1000 ms until LocationUpdateListener stops the client on two
			// matching fixes.
			option.setScanSpan(1000);
			option.setOpenGps(true);
			// Asks the SDK for an address with each fix, so reverse geocoding is needed only when
			// the fix arrives without one.
			option.setIsNeedAddress(true);
			option.setIgnoreKillProcess(true);
			locationClient.setLocOption(option);
			locationClient.start();
			// Fixes need the location permission; the running client finds one once it is granted.
			if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
			}

			if (locationClient != null && locationClient.isStarted())
				locationClient.requestLocation();

			// Centres the map at once on a fix still held in the static field, instead of waiting
			// for the next listener call.
			if (currentLocation != null) {
				MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLng(new LatLng(currentLocation.getLatitude(),
								currentLocation.getLongitude()));
				baiduMap.animateMapStatus(update);
			}
		} else {
			// Display mode. Bundle.getDouble returns 0.0 for a missing key, so an absent
			// coordinate places the point at 0.
			Bundle bundle = intent.getExtras();
			LatLng point = new LatLng(bundle.getDouble("latitude"),
					bundle.getDouble("longitude"));
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
			baiduMap.setMapStatus(update);
			// zIndex 9 draws this marker above any overlay with a lower index.
			MarkerOptions marker = new MarkerOptions().position(point)
					.icon(markerIcon).zIndex(9);
			baiduMap.addOverlay(marker);
		}
	}

	/**
	 * Returns the latest fix to the caller and finishes. The address may still be null or empty if
	 * the reverse geocode has not answered yet. With no fix it only shows a toast and stays open.
	 */
	private void sendLocation() {
		if (currentLocation != null) {
			Intent data = new Intent();
			data.putExtra("latitude", currentLocation.getLatitude());
			data.putExtra("longitude", currentLocation.getLongitude());
			data.putExtra("address", currentLocation.getAddrStr());
			setResult(RESULT_OK, data);
			finish();
		} else {
			showToastRes(R.string.chat_getGeoInfoFailed);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_location_activity);
		initMap();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Only pick mode gets the send item; its id 0 is the id that onMenuItemSelected matches.
        if (pickMode!= null && pickMode.equals("select")) {
            MenuItem send = menu.add(0, 0, 0,R.string.chat_location_activity_send);
            setShowAsActionAlways(send);
        }
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
		currentLocation = null;
	}

	@Override
	protected void onDestroy() {
		// Stops the client before mapView is cleared. The listener also returns early once mapView
		// is null.
		if (locationClient != null && locationClient.isStarted())
			locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		unregisterReceiver(receiver);
		super.onDestroy();
		// The marker icon is recycled last, after the map view that may have shown it is
		// destroyed.
		markerIcon.recycle();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		// onPause cleared the fix and the client may have stopped on two equal fixes: look again.
		if (locationClient != null && !locationClient.isStarted())
			locationClient.start();
	}

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        	// Id 0 is the send item added in onCreateOptionsMenu.
        	case 0:
        		sendLocation();
        		break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Fills in the address missing from the fix. LocationUpdateListener only starts this
		// lookup when the fix has no address. A pause may have dropped the fix meanwhile.
		if (currentLocation == null) {
			return;
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			currentLocation.setAddrStr(result.getAddress());
		} else {
			showToast(getString(R.string.chat_cannotFindResult));
		}
	}

	/**
	 * A static nested receiver that reports to the activity it is given. Its two action strings
	 * must match the ones added to the filter in initMap.
	 */
	public static class BaiduReceiver extends BroadcastReceiver {

		final LocationActivity activity;

		public BaiduReceiver(LocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("permission check error")) {
				activity.showToast(activity.getString(R.string.chat_location_mapKeyErrorTips));
			} else if (action
					.equals("network error")) {
				activity.showToast(activity.getString(R.string.chat_pleaseCheckNetwork));
			}
		}
	}
}

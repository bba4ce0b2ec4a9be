/*
 * Handles each fix from LocationActivity's client. It stores the fix in
 * LocationActivity.currentLocation, draws the my-location dot, recentres the map and starts a
 * reverse geocode when the fix has no address. When a fix repeats the stored coordinates exactly,
 * it stops the client instead, which ends the 1000 ms updates.
 */
package com.pritario.lulu.chat.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

public class LocationUpdateListener implements BDLocationListener {

	final LocationActivity activity;

	public LocationUpdateListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation currentLoc) {
		if (currentLoc == null || activity.mapView == null) {
			return;
		}
		// Same position as last time: stop further location updates
		if (LocationActivity.currentLocation != null
				&& LocationActivity.currentLocation.getLatitude() == currentLoc
						.getLatitude()
				&& LocationActivity.currentLocation.getLongitude() == currentLoc
						.getLongitude()) {
			// The coordinates are compared with exact double equality, so a fix that differs in
			// any digit counts as a move and keeps updates running.
			activity.locationClient.stop();
			return;
		}
		LocationActivity.currentLocation = currentLoc;
		// Accuracy comes from the fix radius, while direction is fixed at 100 instead of being
		// read from the fix.
		MyLocationData locData = (new MyLocationData.Builder()).accuracy(
				currentLoc.getRadius()).direction(100).latitude(
				currentLoc.getLatitude()).longitude(currentLoc.getLongitude())
				.build();
		activity.baiduMap.setMyLocationData(locData);
		LatLng latLng = new LatLng(currentLoc.getLatitude(),
				currentLoc.getLongitude());
		String strAddress = currentLoc.getAddrStr();
		// With a null or empty address, the result arrives later in
		// LocationActivity.onGetReverseGeoCodeResult. It is written into whichever fix is stored
		// at that moment.
		if (strAddress == null || strAddress.equals("")) {
			activity.geoCoder
					.reverseGeoCode((new ReverseGeoCodeOption()).location(latLng));
		} else {
			LocationActivity.currentLocation.setAddrStr(strAddress);
		}
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
		activity.baiduMap.animateMapStatus(update);
	}
}

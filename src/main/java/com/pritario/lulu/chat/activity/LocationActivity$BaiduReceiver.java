package com.pritario.lulu.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritario.lulu.R;

/**
 * Turns the two broadcasts registered in LocationActivity.initMap into toasts: a key check failure
 * or a network error. Other actions are ignored.
 */
public class LocationActivity$BaiduReceiver extends BroadcastReceiver {

	final LocationActivity activity;

	public LocationActivity$BaiduReceiver(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String s = intent.getAction();
		if (s
				.equals("permission check error")) {
			activity.showToast(activity.getString(R.string.chat_location_mapKeyErrorTips));
		} else if (s
				.equals("network error")) {
			activity.showToast(activity.getString(R.string.chat_pleaseCheckNetwork));
		}
	}
}

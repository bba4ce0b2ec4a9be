/*
 * Reports whether the device has a connected network, using the application-wide context so
 * callers need no Context of their own.
 */
package com.pritario.lulu.utils.pinyinsearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritario.lulu.common.App;

public class NetworkUtil {

    /**
     * Whether the active network is connected, read on the application context.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which counts as unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

/*
 * Resolves a display label for a phone number and writes it into a TextView. Numbers shorter than
 * 11 characters get a fixed carrier label. Longer ones get a location, taken from the LocationDao
 * map or, on a miss, looked up on a pool thread. The view's tag holds the normalized number the
 * view currently shows, so a background result reaches the view only while the tag still matches.
 * getInstance returns one shared instance built from the application context.
 */
package com.pritario.lulu.data;

import android.content.Context;
import android.widget.TextView;

import com.pritario.lulu.R;
import com.pritario.lulu.common.App;
import com.pritario.lulu.cache.db.LocationDao;
import com.pritario.lulu.utils.PhoneUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CarrierLocator {

    public static CarrierLocator instance;
    /**
     * Fallback label, read from resources in the constructor and returned whenever no carrier or
     * location is found.
     */
    public String unknownLocation = "";
    private Context context;
    /**
     * Ten worker threads are shared by all lookups, and tasks wait in the pool's queue while all
     * ten are busy.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    public CarrierLocator(Context context) {
        this.context = context;
        unknownLocation = context.getResources().getString(R.string.unknown_phone);
    }

    public static CarrierLocator getInstance() {
        if (instance == null) {
            instance = new CarrierLocator(App.getAppContext());
        }
        return instance;
    }

    /**
     * Only three exact five-digit numbers get their own string resource. Null input, any other
     * length, or any other five-digit number gets the fallback label; for example "10010" passes
     * the length check and matches the second branch.
     */
    public String getCarrierName(String number) {
        if (number != null) {
            if (number.length() == 5) {
                if (number.equals("10086")) {
                    return context.getResources().getString(R.string.yidong);
                } else if (number.equals("10010")) {
                    return context.getResources().getString(R.string.liantong);
                } else if (number.equals("10000")) {
                    return context.getResources().getString(R.string.dianxin);
                }
            }
        }

        return unknownLocation;
    }

    public void showLocation(String number, final TextView view) {
        final String normPhone = PhoneUtils.normalize(number);
        // Marks the number the view now shows; a view reused for another number is marked anew.
        view.setTag(normPhone);
        if (normPhone == null) {
            view.setText(unknownLocation);
        } else if (normPhone.length() < 11) {
            view.setText(getCarrierName(normPhone));
        } else {
            final String[] parts = PhoneUtils.splitNumbers(normPhone);
            // Fewer than two parts, or a null result from splitNumbers, leaves the fallback label.
            // Otherwise the key is the first part when it is non-null, else the second.
            if (parts != null && parts.length >= 2) {
                final String key;
                if (parts[0] != null) {
                    key = parts[0];
                } else {
                    key = parts[1];
                }
                // On a cache hit the text is set at once on the calling thread, and no pool task
                // is started.
                Map<String, String> cache = LocationDao.getInstance().getLocationMap();
                if (cache != null && cache.containsKey(key)) {
                    view.setText(cache.get(key));
                } else {
                    // Look the location up off the main thread, cache it and show it on the view's thread
                    // if the view still shows this number
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final String location = LocationDao.getInstance().getLocation(parts);
                            // Stores the looked-up location under the same key that the cache
                            // check above uses.
                            LocationDao.getInstance().putLocation(key, location);
                            // Android views may only be changed on their own UI thread, so the
                            // text update is posted there rather than made on the pool thread.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (normPhone.equals(view.getTag())) {
                                        view.setText(location);
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                view.setText(unknownLocation);
            }
        }
    }
}

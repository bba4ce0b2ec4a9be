// Stand-in for the QR capture helper's inactivity timer (com.mining.app.zxing.b.g): finishes the scan screen after
// five idle minutes; a() restarts the count, b() stops it.
package com.mining.app.zxing.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class g {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish;

    public g(final Activity activity) {
        finish = new Runnable() {
            public void run() {
                activity.finish();
            }
        };
        a();
    }

    public void a() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, INACTIVITY_DELAY_MS);
    }

    public void b() {
        handler.removeCallbacks(finish);
    }
}

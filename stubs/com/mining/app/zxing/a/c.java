// Stand-in for the QR capture helper's camera manager (com.mining.app.zxing.a.c): there is no camera here, so the
// "camera" serves the frame that a run or test sets with setFrame(Bitmap) while it is open.
package com.mining.app.zxing.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class c {
    private static c instance;
    private static volatile Bitmap frame;
    private volatile boolean open;

    private c() {
    }

    /** Init once per process. */
    public static void a(Context context) {
        if (instance == null) instance = new c();
    }

    public static c a() {
        return instance;
    }

    /** The picture the camera sees from now on (null: nothing in view). */
    public static void setFrame(Bitmap bitmap) {
        frame = bitmap;
    }

    /** Opens the camera and starts the preview on this surface. */
    public void a(SurfaceHolder holder) throws IOException {
        open = true;
    }

    /** Closes the camera. */
    public void b() {
        open = false;
    }

    /** The current preview frame, or null when closed or nothing is in view. */
    public Bitmap getFrame() {
        return open ? frame : null;
    }
}

// Stand-in for the QR capture helper's viewfinder overlay (com.mining.app.zxing.view.ViewfinderView): draws the
// scan frame in the middle of the preview; a() redraws it.
package com.mining.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void a() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        // Only the frame outline is drawn; the usual ZXing viewfinder also dims the area outside
        // the frame and shows a scan line.
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}

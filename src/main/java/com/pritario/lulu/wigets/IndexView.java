/*
 * Draws a vertical column of 27 index letters and turns touches on it into letter selections. Each
 * letter gets an equal slice of the height. A touch reports the slice under the finger to the
 * listener and highlights it. When the touch ends, the provider decides the highlight.
 * setSelectedChar can also move the highlight from outside.
 */
package com.pritario.lulu.wigets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side letter index: "#" and A-Z from top to bottom. Touching or dragging over a letter reports it
 * to the OnItemClickListener; the selected letter is drawn highlighted. When a touch ends, the
 * SelectedCharProvider names the letter to keep highlighted.
 */
public class IndexView extends View {

    /**
     * Index 0 is "#", so slice i of the height maps to LETTERS[i].
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnItemClickListener onItemClickListener;
    private SelectedCharProvider selectedCharProvider;
    /**
     * Compared with equals against LETTERS, so null or any other text highlights nothing.
     */
    private String selectedChar;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setGetCurrSelectedCharCallback(SelectedCharProvider selectedCharProvider) {
        this.selectedCharProvider = selectedCharProvider;
    }

    public void setSelectedChar(String letter) {
        selectedChar = letter;
        invalidate();
    }

    /**
     * wrap_content gives a column about two letters wide.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the parent's spec. Width is twice the 12sp text size unless the spec
        // fixes it.
        setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 2), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The slice height is a float, so the 27 rows fill the height exactly, without rounding
        // gaps.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean selected = LETTERS[i].equals(selectedChar);
            paint.setColor(selected ? Color.rgb(0x2b, 0xb6, 0x73) : Color.GRAY);
            paint.setFakeBoldText(selected);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the text is vertically centred in its slice.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: a height of 540 gives 20 px slices, and y = 50 gives 50 / 540 * 27 =
                // 2.5, truncated to 2, which is "B". The clamp keeps drags above or below the view
                // on "#" or "Z".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // A down always reports, even on the highlighted letter. A move reports only when
                // it enters a different letter, so dragging within one slice does not repeat the
                // callback.
                if (event.getAction() == MotionEvent.ACTION_DOWN || !LETTERS[index].equals(selectedChar)) {
                    setSelectedChar(LETTERS[index]);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selectedCharProvider != null) {
                    // Without a provider, the last touched letter stays highlighted.
                    setSelectedChar(selectedCharProvider.getSelectedChar());
                }
                break;
        }
        // Consuming every event, including the down, is what lets this view receive the following
        // moves and the up.
        return true;
    }
}

/*
 * Builds a dialpad entirely in code and keeps the typed text in one StringBuilder. Number keys
 * append their label, delete removes the last character, and a long press on delete empties the
 * text. Every change goes through onInputChanged, which shows the text in the top line and passes
 * the whole text to the listener. getInput reads the same buffer.
 */
package com.pritario.lulu.wigets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dial pad: a line with the typed number and a delete key, over the keys 1-9, *, 0, #. After every
 * change the listener gets the whole input ("" once it is cleared). A long press on delete clears
 * all.
 */
public class T9KeyboardView extends LinearLayout implements View.OnClickListener {

    /**
     * Keys are in row-major order, four rows of three, at index row * 3 + col, so row 3 starts
     * with "*" at index 9.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    /**
     * The single source of the typed text; inputTv only mirrors it.
     */
    private final StringBuilder input = new StringBuilder();
    private TextView inputTv;
    private CharSelectionListener listener;

    public T9KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);

        LinearLayout inputRow = new LinearLayout(context);
        // Made with createKey for the same look, then made not clickable, since only the keys
        // change the input.
        inputTv = createKey("", 26);
        inputTv.setClickable(false);
        // Weights 3 and 1 give the text three quarters of the row and the delete key one quarter.
        inputRow.addView(inputTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        TextView deleteTv = createKey("删除", 18);
        deleteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on empty input, so the listener hears of no change that did not
                // happen.
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                    onInputChanged();
                }
            }
        });
        deleteTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clears and notifies even when the input is already empty, so the listener
                // receives "" again.
                input.setLength(0);
                onInputChanged();
                // Returning true consumes the long press, so the ordinary click does not also
                // delete a character afterwards.
                return true;
            }
        });
        inputRow.addView(deleteTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < 4; row++) {
            LinearLayout keyRow = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                TextView key = createKey(KEYS[row * 3 + col], 24);
                // Only the twelve keys use this view's onClick; the delete key has its own
                // listeners.
                key.setOnClickListener(this);
                keyRow.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(keyRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createKey(String text, int textSizeSp) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        key.setGravity(Gravity.CENTER);
        // 10dp of padding, converted to pixels for the current screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        key.setPadding(padding, padding, padding, padding);
        key.setClickable(true);
        TypedValue background = new TypedValue();
        // The theme's selectable background gives touch feedback. If the theme lacks it, the key
        // keeps no background.
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            key.setBackgroundResource(background.resourceId);
        }
        return key;
    }

    @Override
    public void onClick(View v) {
        // The key's label is the character typed, so "*" and "#" are entered too.
        input.append(((TextView) v).getText());
        onInputChanged();
    }

    private void onInputChanged() {
        // The display and the listener always see the same text.
        inputTv.setText(input);
        if (listener != null) {
            listener.onCharChanged(input.toString());
        }
    }

    public void setOnT9KeyboardListener(CharSelectionListener listener) {
        this.listener = listener;
    }

    public String getInput() {
        return input.toString();
    }
}

/*
 * Callback through which T9KeyboardView reports its full typed text.
 */
package com.pritario.lulu.wigets;

/**
 * Receives the T9 keyboard's input after every change; "" when it was cleared.
 */
public interface CharSelectionListener {
    void onCharChanged(String char9);
}

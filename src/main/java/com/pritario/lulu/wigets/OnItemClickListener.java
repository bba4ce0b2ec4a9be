/*
 * Callback an IndexView uses to report the letter under the finger.
 */
package com.pritario.lulu.wigets;

/**
 * Receives the letter touched on an IndexView.
 */
public interface OnItemClickListener {
    void onItemClick(String letter);
}

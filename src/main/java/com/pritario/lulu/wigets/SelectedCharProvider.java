/*
 * Callback an IndexView asks for its highlight after a touch ends.
 */
package com.pritario.lulu.wigets;

/**
 * Tells an IndexView which letter to highlight once a touch ends; null highlights none.
 */
public interface SelectedCharProvider {
    String getSelectedChar();
}

/*
 * Called by CallLogObserver when the call log changes, at most once per three seconds.
 */
package com.pritario.lulu.data;

public interface CallLogListener {
    void onChanged();
}

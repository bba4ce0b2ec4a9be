/*
 * Callback with one method that hands a single String result back to its caller.
 */
package com.pritario.lulu.adapter;

public interface StringCallback {
    void onResult(String str);
}

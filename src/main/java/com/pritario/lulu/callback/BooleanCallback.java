/*
 * Callback with one method, onResult, which receives the result of an asynchronous operation.
 */
package com.pritario.lulu.callback;

/**
 * 异步操作完成后回调结果
 */
public interface BooleanCallback<T> {
    void onResult(T result);
}

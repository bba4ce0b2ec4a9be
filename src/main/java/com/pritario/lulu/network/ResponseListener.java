package com.pritario.lulu.network;

/**
 * Callback that receives the parsed data on success or an error message on failure.
 */
public interface ResponseListener<T> {
    void onSuccess(T entity);
    void onFailed(String message);
}

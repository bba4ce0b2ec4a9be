package com.pritario.lulu.callback;

/**
 * 同BooleanCallback，可传给要BooleanCallback的地方
 */
public interface ResultCallback<T> extends BooleanCallback<T> {
}

/*
 * Result of changing the phone number, with an untyped Object payload.
 */
package com.pritario.lulu.event;

/**
 * 更换手机号的结果
 */
public class ObjectResultEvent extends ResultEvent<Object> {

    public ObjectResultEvent(boolean success, String message, Object data) {
        super(success, message, data);
    }
}

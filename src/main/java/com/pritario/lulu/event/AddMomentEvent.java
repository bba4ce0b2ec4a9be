/*
 * Result of publishing a moment: the success flag, message and an untyped Object payload from
 * ResultEvent.
 */
package com.pritario.lulu.event;

/**
 * 发布动态的结果
 */
public class AddMomentEvent extends ResultEvent<Object> {

    public AddMomentEvent(boolean success, String message, Object data) {
        super(success, message, data);
    }
}

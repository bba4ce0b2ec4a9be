/*
 * Extends RegisterEvent, so EventBus subscribers to RegisterEvent also receive it; it adds no
 * state.
 */
package com.pritario.lulu.event;

/**
 * UserApi.checkVerifyCode的结果，也作为RegisterEvent送达
 */
public class CheckVerifyCodeEvent extends RegisterEvent {

    public CheckVerifyCodeEvent(boolean success, String message, Object data) {
        super(success, message, data);
    }
}

/*
 * Extends SendVerifyCodeEvent, so its subscribers also receive getVerifyCode results.
 */
package com.pritario.lulu.event;

/**
 * UserApi.getVerifyCode的结果，也作为SendVerifyCodeEvent送达
 */
public class VerifyCodeEvent extends SendVerifyCodeEvent {

    public VerifyCodeEvent(boolean success, String message, Object data) {
        super(success, message, data);
    }
}

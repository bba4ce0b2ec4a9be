/*
 * Result of sending an SMS code; VerifyCodeEvent extends it, so subscribers here get both.
 */
package com.pritario.lulu.event;

/**
 * 发送短信验证码的结果
 */
public class SendVerifyCodeEvent extends ResultEvent<Object> {

    public SendVerifyCodeEvent(boolean success, String message, Object data) {
        super(success, message, data);
    }
}

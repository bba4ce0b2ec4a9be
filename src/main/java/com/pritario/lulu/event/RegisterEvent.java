/*
 * Parent of CheckVerifyCodeEvent, so its subscribers also get verify-code check results.
 */
package com.pritario.lulu.event;

/**
 * 注册（验证短信验证码）的结果
 */
public class RegisterEvent extends ResultEvent<Object> {

    public RegisterEvent(boolean success, String message, Object data) {
        super(success, message, data);
    }
}

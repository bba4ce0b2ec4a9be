/*
 * Reports how an IM login ended as one of three ResultType values, with token errors kept separate
 * from other errors.
 */
package com.pritario.lulu.event;

/**
 * IM登录的结果
 */
public class IMLoginEvent {

    public enum ResultType {
        SUCCESS, ERROR, TOKEN_ERR
    }

    private ResultType resultType;

    public IMLoginEvent(ResultType resultType) {
        this.resultType = resultType;
    }

    public ResultType getResultType() {
        return resultType;
    }
}

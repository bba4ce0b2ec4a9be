/*
 * Generic base for API result events. It holds a success flag, a message and a payload, all set in
 * the constructor and never changed afterwards. Each typed result event extends it.
 */
package com.pritario.lulu.event;

/**
 * 接口返回的结果：成功时message为null，失败时data为null
 */
public class ResultEvent<T> {

    private boolean success;
    private String message;
    private T data;

    public ResultEvent(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

/*
 * Generic reply envelope that a JSON mapper fills through the no-argument constructor and setters;
 * the type of data is chosen per request.
 */
package com.pritario.lulu.network;

/**
 * 服务器返回的格式：{"ret":0,"msg":"...","data":...}，ret为0表示成功
 */
public class ResponseEntity<T> {

    /**
     * A fresh object has ret 0, the success code, so a reply that lacks ret reads as success.
     */
    private int ret;
    private String msg;
    private T data;

    public ResponseEntity() {
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

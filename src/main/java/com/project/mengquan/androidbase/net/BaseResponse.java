package com.project.mengquan.androidbase.net;

/**
 * The envelope of every server answer: success tells the callbacks which path to take, msg is
 * the text shown on failure, code the server's error code, data the payload.
 */
public class BaseResponse<T> {
    public boolean success;
    public String msg;
    /**
     * The code is a String, so compare it with equals, not as a number.
     */
    public String code;
    /**
     * T is the payload type of the call, e.g. UserInfo or PagedResponse<FriendInfo>.
     */
    public T data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}

/*
 * Generic envelope that wraps any request object as its bizParams field.
 */
package com.project.mengquan.androidbase.net;

public class BaseRequest<T> {
    public BaseRequest(T t) {
        this.bizParams = t;
    }

    public T bizParams;
}

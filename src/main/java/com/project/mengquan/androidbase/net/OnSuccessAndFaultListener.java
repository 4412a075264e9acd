package com.project.mengquan.androidbase.net;

/**
 * 自定义返回对象回调【1】
 */

@SuppressWarnings("unchecked")
public interface OnSuccessAndFaultListener<T> {
    /**
     * 返回成功
     */
    void onSuccess(T t);

    /**
     * 返回失败
     */
    void onFailure(T t);
}

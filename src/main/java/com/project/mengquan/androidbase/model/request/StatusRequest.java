/*
 * Request body with one nullable Integer status; the no-argument constructor leaves it null.
 */
package com.project.mengquan.androidbase.model.request;

public class StatusRequest {

    /**
     * status 开启：1 关闭：0
     */
    public Integer status;

    public StatusRequest(Integer status) {
        this.status = status;
    }

    public StatusRequest() {

    }
}

/*
 * Request body holding a platform string given to the constructor.
 */
package com.project.mengquan.androidbase.model.request;

public class UnBindRequest {
    public String platform;//平台类型

    public UnBindRequest(String platform){
        this.platform = platform;
    }
}

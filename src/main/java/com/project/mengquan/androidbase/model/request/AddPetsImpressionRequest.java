/*
 * Request body carrying one custom impression title, set by the constructor.
 */
package com.project.mengquan.androidbase.model.request;

public class AddPetsImpressionRequest {

    /**
     * 自定义印象标签名称
     */
    public String title;

    public AddPetsImpressionRequest(String title){
        this.title = title;
    }

}

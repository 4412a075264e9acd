/*
 * Request body holding one int id, passed into the constructor.
 */
package com.project.mengquan.androidbase.model.request;

public class MomentsDetailRequest {

    /**
     * 圈子id
     */
    public int id;

    public MomentsDetailRequest(int id){
        this.id= id;
    }
}

/*
 * Request body whose reason field is set from the constructor argument id.
 */
package com.project.mengquan.androidbase.model.request;

/**
 * Description: 举报
 */
public class ReportModel {
    public int reason;

    public ReportModel(int id){
        this.reason = id;
    }
}

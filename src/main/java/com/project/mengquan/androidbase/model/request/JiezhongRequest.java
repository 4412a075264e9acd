/*
 * Request body holding a single date string taken from the constructor.
 */
package com.project.mengquan.androidbase.model.request;

public class JiezhongRequest {
    public JiezhongRequest(String date){
        this.date = date;
    }
    public String  date;//    日期 格式 Y-m-d例：2021-02-12
}

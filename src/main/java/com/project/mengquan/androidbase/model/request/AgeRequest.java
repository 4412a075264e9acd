/*
 * Request body holding a single date string taken from the constructor.
 */
package com.project.mengquan.androidbase.model.request;

public class AgeRequest {
    public AgeRequest(String date){
        this.date = date;
    }
    public String  date;//题日期=   2020-02-12 ，周岁
}

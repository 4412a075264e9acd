/*
 * Response carrying two nullable Boolean flags about newbie tasks.
 */
package com.project.mengquan.androidbase.model.response;

public class NewbieModel {
    public Boolean is_newbie;//是否是新手任务
    public Boolean is_newbie_done;//新手任务是否完成
}

package com.project.mengquan.androidbase.model.response;

/**
 * One points record. Type 1 is red beans and type 2 is points.
 */
public class PointModel {
    public int type;//获取积分方式 1 红豆 2 积分
    public int amount;//数量
    public String created_at;
    public String desc;//文案
}

/*
 * Serializable task entry with display strings, a link, a completion status and its reward score.
 */
package com.project.mengquan.androidbase.model.response;

import java.io.Serializable;

public class TaskModel implements Serializable {
    public String icon;
    public String name;
    public String desc;
    public String button;
    public String link;
    public int status;//任务状态 0 未完成 1 已完成
    /**
     * 奖励积分
     */
    public int score;
}

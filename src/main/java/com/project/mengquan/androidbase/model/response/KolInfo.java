/*
 * Serializable model of a user's Kol status: level, current and per-level rights, tasks, slogans,
 * step flags and a nested score summary.
 */
package com.project.mengquan.androidbase.model.response;

import java.io.Serializable;
import java.util.List;

public class KolInfo implements Serializable {

    /**
     * kol等级
     */
    public String kol_level;

    /**
     * kol权益英寸列表
     */
    public List<Right> current_rights;

    /**
     * Kol所有等级权益
     */
    public List<List<Right>> all_rights;

    /**
     * kol任务列表
     */
    public List<TaskModel> tasks;

    /**
     * 维持kol资格标语
     */
    public List<String> keep_slogan;
    /**
     * 任务进度
     */
    public List<Boolean> task_steps;
    /**
     * 分数统计
     */
    public Score scores;
    /**
     * 是否长期kol
     */
    public boolean is_keep;


    /**
     * Non-static inner class, so each Score keeps a reference to its enclosing KolInfo, and
     * serializing it also writes that KolInfo.
     */
    public class Score implements Serializable{
        /**
         * 刷新日期
         */
        public String refresh_date;
        /**
         * 当前进度百分比
         */
        public int percent;
        /**
         * 最低积分
         */
        public int min;
        /**
         * 中阶积分
         */
        public int mid;
        /**
         * 封顶积分
         */
        public int max;
        /**
         * 当前积分
         */
        public int current;
        /**
         * 保持稳定积分
         */
        public int keep_remain;
    }

    /**
     * Also non-static; all_rights is a list of Right lists, and current_rights uses the same Right
     * type.
     */
    public class Right implements Serializable{
        public String icon;
        public int level;
        public String  title;
    }
}

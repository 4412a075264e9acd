package com.project.mengquan.androidbase.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * Membership page data covering level, check-ins, task groups and KOL eligibility.
 */
public class MembersInfo implements Serializable {

    /**
     * 当前等级
     */
    public String user_level;
    /**
     * 当前积分信息
     */
    public Level levels;
    /**
     * 签到日历数据
     */
    public List<CheckDay> checkin;
    /**
     * 签到统计
     */
    public String checkin_progress;//"钱包签到15+5：连续5天以上（含5天），第6天开始签到每日赠送5积分"

    public String checkin_slogan;//“钱包签到15+5：连续5天以上（含5天），第6天开始签到每日赠送5积分”

    /**
     * 普通任务
     */
    public List<TaskModel> tasks;
    /**
     * 特殊任务
     */
    public List<TaskModel> special_tasks;
    /**
     * 新手任务
     */
    public List<TaskModel> newbie_tasks;
    /**
     * 新手任务标语
     */
    public String newbie_slogan;
    /**
     * 是否是kol
     * 1 是 0 否
     */
    public Integer is_kol;
    /**
     * kol等级
     */
    public String kol_level;

    /**
     * 前面都有为设置can_apply
     * 后面未添加,默认不显示
     */
    public boolean can_apply;//是否成为kol 0 否 1 是

    /**
     * 当前等级
     */
    public int credit;

    /**
     * Progress within the current level, running from begin_score to end_score, with percent as a
     * whole number.
     */
    public class Level implements Serializable{

        /**
         * 当前比例
         */
        public int percent;
        /**
         * 初始结束标语
         */
        public String begin;
        public String end;
        /**
         * 初始结速分
         */
        public int begin_score;
        public int end_score;

        /**
         * 当前用户等级
         */
        public int current;
    }

    /**
     * One check-in day. Done means already checked in, and clickable means it can be checked in
     * now.
     */
    public class CheckDay implements Serializable{

        /**
         * 等级
         */
        public int day;
        /**
         * 等级分
         */
        public int score;
        /**
         * 签到状态
         * true true 签到，false false 未签
         */
        public boolean done;
        /**
         * 可签状态
         * clickable true false
         */
        public boolean clickable;
    }
}

/*
 * Message-count response with an overall total, a list of per-type totals and a MsgSysModel
 * message.
 */
package com.project.mengquan.androidbase.model.response;

import com.project.mengquan.androidbase.model.MsgSysModel;

import java.util.List;

public class MsgNumberResponse {

    /**
     * This outer total is separate from each Type.total; nothing here sums them.
     */
    public int total;
    public List<Type> types;

    public MsgSysModel message;

    public static class Type {

        /**
         * Values that Type.type can hold; compare type against these to pick the category.
         */
        public static final int TYPE_SYS = 1;//系统消息
        public static final int TYPE_LIKE = 2;//被点赞
        public static final int TYPE_COMMENTS = 3;//评论
        public static final int TYPE_FANS = 4;//粉丝
        public static final int TYPE_AT = 5;//用户@
        public static final int TYPE_PARTY = 6;//活动通知

        /**
         * 消息类型
         */
        public int type;
        /**
         * 数量
         */
        public int total;
    }
}

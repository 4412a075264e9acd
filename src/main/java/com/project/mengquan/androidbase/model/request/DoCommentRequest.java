package com.project.mengquan.androidbase.model.request;

import com.project.mengquan.androidbase.model.MomentsModel;

import java.util.List;

/**
 * Comment body. Set parent_id only when replying to an existing comment, and set sticker_id for
 * sticker replies.
 */
public class DoCommentRequest {
    /**
     * * 圈子回复评论 parent_id 传评论 id 表情回复类型为表情评论 必传 sticker_id
     */
    public Integer parent_id;
    /**
     * 表情id
     */
    public Integer sticker_id;
    /**
     * 回复内容
     */
    public List<MomentsModel.CircleContent> content;
}

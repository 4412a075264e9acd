/*
 * Response carrying a comment id, its is_like flag and likes_count.
 */
package com.project.mengquan.androidbase.model.response;

public class DoCommentLikeResponse {
    /**
     * 评论id
     */
    public int id;
    public boolean is_like ;//点赞或取消点赞
    public int likes_count;
}

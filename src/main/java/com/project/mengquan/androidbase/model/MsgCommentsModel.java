/*
 * Pairs a user and a commentable MomentsModel with a time, that item's content text and type, and
 * a list of content blocks.
 */
package com.project.mengquan.androidbase.model;

import java.util.List;

public class MsgCommentsModel {
    public UserInfo user;
    public MomentsModel commentable;
    public String created;
    public String commentable_content;
    public int commentable_content_type;
    public List<MomentsModel.CircleContent> content;
}

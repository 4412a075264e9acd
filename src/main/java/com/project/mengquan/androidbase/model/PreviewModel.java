/*
 * Holds a preview with counts, flags, user and share data. Content comes in two shapes:
 * articleContent uses ArticleDetailModel's grouped blocks, and momentsContent uses MomentsModel's
 * flat block list.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;
import java.util.List;

public class PreviewModel implements Serializable{
    public int id;
    public String created;
    public int comments_count;

    public int likes_count;
    public int shares_count;

    public boolean is_like;
    public boolean is_follow;

    public int type;

    public UserInfo user;
    public ShareModel share;

    public List<List<ArticleDetailModel.CircleContent>> articleContent;
    public List<MomentsModel.CircleContent> momentsContent;
}

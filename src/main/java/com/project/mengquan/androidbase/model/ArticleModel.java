/*
 * Holds one article entry as public fields: counts, flags, share and author data, and a type
 * string. Content is kept both as groups of ContentItem and as a flat body of
 * MomentsModel.CircleContent, with assets alongside.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;
import java.util.List;

public class ArticleModel implements Serializable {
    public int id;
    public String title;
    public String created;
    public int reads_count;
    public int likes_count;
    public int shares_count;
    public int comments_count;
    public int favorites_count;
    public boolean is_like;
    public boolean is_follow;
    public boolean is_favorite;
    public ShareModel share;
    public UserInfo user;

    /**
     * This constant is a String, so compare it to type with equals rather than ==.
     */
    public static final String TYPE_VIDEO = "2";
    public String type;
    public String link;
    public List<MomentsModel.Hashtag> hashtags;
    public List<List<ContentItem>> content;
    public int SCREEN_ORIENTATION = 0;
    public int homeWidth;
    public int homeHeight;

    public String promoted_tag;

    public List<MomentsModel.Comment> comments;
    /**动态所有附件*/
    public List<MomentsModel.Assets> assets;

    public List<MomentsModel.CircleContent> body;

    /**
     * Wraps exactly one MomentsModel.Assets file.
     */
    public class ContentItem implements Serializable{
        public MomentsModel.Assets file;
    }

}

/*
 * Holds an article's detail data as public fields with no behavior: metadata, author, counts,
 * flags, share data, and hashtags and comments borrowed from MomentsModel. The body is a list of
 * lists of CircleContent blocks, and each block can carry text, a link or a nested File with size,
 * thumbnail and duration.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;
import java.util.List;

public class ArticleDetailModel {
    public final static int TYPE_IMAGE = 3;  //images

    public int id;
    public String title;
    public String created;
    public String source;
    public String editor;

    public List<MomentsModel.Hashtag> hashtags;
    /**
     * The outer list is a sequence of groups, and each group is an inner list of blocks.
     * PreviewModel.articleContent uses the same shape.
     */
    public List<List<CircleContent>> content;
    public ShareModel share;
    public UserInfo user;
    public List<MomentsModel.Comment> comments;

    public int likes_count;

    public int comments_count;
    public int shares_count;
    public int favorites_count;
    public boolean is_like;
    public boolean is_follow;
    public boolean is_favorite;
    public String promoted_tag;

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing
     * ArticleDetailModel.
     */
    public class CircleContent implements Serializable {
        public String content;
        public int type;
        public File file;

        public int id;
        public String name;
        public String title;
        public String link;
        public String thumbnail;
        public String text;
        public float width;
        public float height;

        public class File implements Serializable {
            public float width;
            public float height;
            public int type;
            public String thumbnail;
            public int id;
            public String link;
            public int duration;
        }
    }
}

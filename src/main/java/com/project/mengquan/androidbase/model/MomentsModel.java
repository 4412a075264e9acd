/*
 * Holds one moment post as public Serializable data: author, pet, address, assets, body blocks,
 * hashtags, comments, flags, counts and an optional event. Its nested types are shared by other
 * models in this package, such as ArticleModel, MsgCommentsModel and PreviewModel.
 * SubComment.deepClone copies a comment by serializing it to bytes and reading it back.
 */
package com.project.mengquan.androidbase.model;

import com.project.mengquan.androidbase.model.response.PartyModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class MomentsModel implements Serializable {
    public static final int NORMAL_TYPE = 1;
    public static final int PARTY_TYPE = 2;
    public static final int BIRTH_TYPE = 3;

    public int id;
    public int shares_count;
    public int likes_count;
    public int comments_count;
    public int moment_type;

    public boolean is_like;
    public boolean is_follow;
    public boolean is_creator;

    public boolean needFocus;


    public String date;
    public String created;
    public UserInfo user;
    public PetModel pet;

    public List<Assets> assets;

    public LocationModel address;

    public List<Comment> comments;

    public List<CircleContent> body;

    public List<Hashtag> hashtags;

    public ShareModel share;

    public boolean is_mine;
    public PartyModel event;

    public MomentsModel(){

    }

    /**
     * Static nested class, so it can be created without a MomentsModel; it serves as body content
     * here and as comment content in SubComment.
     */
    public static class CircleContent implements Serializable {
        public String content;
        public String text;
        public String title;
        public Integer id;
        public int type;
        public String name;
    }


    /**
     * Non-static inner class: each instance keeps a hidden reference to an enclosing MomentsModel,
     * and serialization writes that enclosing object along with it.
     */
    public class Assets implements Serializable {
        public int id;
        public String link;
        public String thumbnail;
        public double width;
        public double height;
        public int type;
        public int duration;
    }

    /**
     * Adds a list of replies to SubComment. Called on a Comment, deepClone returns a Comment,
     * since serialization keeps the runtime class.
     */
    public static class Comment extends SubComment {
        public List<SubComment> sub_comments;
    }

    public static class SubComment implements Serializable {
        public int id;
        public UserInfo user;
        public UserInfo reply_user;
        public List<CircleContent> content;
        public String url;
        /**
         * Starts at -1 rather than 0, so a type of 0 is never the default.
         */
        public int type = -1;
        public String created;
        public int likes_count;
        public boolean is_like;
        public Integer sticker_id;

        /**
         * These two fields start at false and 0; they are not transient, so deepClone copies them
         * too.
         */
        public boolean isExpand = false;
        public int expandSize = 0;

        // Deep copy through Java serialization; null if copying fails
        public SubComment deepClone() {
            try {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
                // writeObject walks the whole object graph, so the users, content blocks and
                // replies are copied as well, not shared with the original.
                objOut.writeObject(this);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
                ObjectInputStream objIn = new ObjectInputStream(byteIn);
                // The stream holds only the object just written, so the cast always matches its
                // class.
                return (SubComment) objIn.readObject();
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Like Assets, this is a non-static inner class bound to an enclosing MomentsModel instance.
     */
    public class Hashtag implements Serializable {
        public int id;
        public String avatar;
        public String image;
        public String title;
        public String desc;
    }
}

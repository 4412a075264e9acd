/*
 * Pairs a user with a likeable MomentsModel, a time, its content text and its type.
 */
package com.project.mengquan.androidbase.model;

public class MsgLikeModel {

    public UserInfo user;
    public MomentsModel likeable;
    public String created;
    public String likeable_content;
    public int likeable_content_type;
}

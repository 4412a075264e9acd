/*
 * Holds a user, a creation time, two at_content texts and at_moment_id.
 */
package com.project.mengquan.androidbase.model;

public class MsgAtModel {

    public UserInfo user;
    public String created;
    public String at_content;
    public String at_content_comment;
    public int at_moment_id;
}

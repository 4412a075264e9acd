/*
 * Record that ties a user, by id and by details, to a tag id.
 */
package com.project.mengquan.androidbase.model;

public class FindFriendResponse {
    public int id;
    public int user_id;
    public int tag_id;
    public UserInfo user;
}

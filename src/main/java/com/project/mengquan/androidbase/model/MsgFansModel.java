/*
 * Pairs a follower's UserInfo with a created_at time string.
 */
package com.project.mengquan.androidbase.model;

public class MsgFansModel {
    public String created_at;
    public UserInfo follower;
}

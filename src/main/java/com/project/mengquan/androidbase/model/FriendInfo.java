/*
 * Adds nothing to UserInfo; it only gives the same fields a separate type.
 */
package com.project.mengquan.androidbase.model;

public class FriendInfo extends UserInfo {
}

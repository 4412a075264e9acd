/*
 * Response holding only the invite link string.
 */
package com.project.mengquan.androidbase.model.response;

public class InviteCodeModel {
    public String link;//邀请好友链接
}

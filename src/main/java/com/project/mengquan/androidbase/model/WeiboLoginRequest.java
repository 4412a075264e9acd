/*
 * Holds access and refresh tokens, a boxed expires_in and a uid.
 */
package com.project.mengquan.androidbase.model;

public class WeiboLoginRequest {

    public String access_token;
    public String refresh_token;
    public Long expires_in;
    public String uid;
}

/*
 * Holds an accid and token pair; UserInfo carries the same pair as nim_accid and nim_token.
 */
package com.project.mengquan.androidbase.model;

public class NimUserInfo {
    public String accid;
    public String token;
}

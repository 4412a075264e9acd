/*
 * Login result: a token, two completeness flags and the user.
 */
package com.project.mengquan.androidbase.model;

public class LoginResponse {
    public String token;
    public boolean pets_complete;
    public boolean user_complete;
    public UserInfo user;
}

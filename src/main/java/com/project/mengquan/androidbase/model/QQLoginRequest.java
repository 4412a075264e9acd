/*
 * Holds login fields such as openid, access_token and expiry values. Every number is boxed, so an
 * unset one stays null rather than zero.
 */
package com.project.mengquan.androidbase.model;

public class QQLoginRequest {

    public String pf;
    public String pfkey;
    public Integer ret;
    public String msg;

    public Integer authority_cost;
    public Integer query_authority_cost;
    public Integer login_cost;
    public Integer expires_in;
    public Long expires_time;

    public String pay_token;
    public String openid;
    public String access_token;
}

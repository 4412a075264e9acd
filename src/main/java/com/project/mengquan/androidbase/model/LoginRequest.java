/*
 * Login request whose private fields have no setters, so its values are set only through one of
 * three constructors. Any field a constructor does not take stays null.
 */
package com.project.mengquan.androidbase.model;

public class LoginRequest {
    private String mobile;
    private String code;
    private String wechat_code;
    private String wechat_openid;
    private String qq_openid;
    private String weibo_id;

    public LoginRequest(String mobile, String smsCode, String wechatOpenid, String qqOpenid, String weiboId){
        this.mobile = mobile;
        this.code = smsCode;
        this.wechat_openid = wechatOpenid;
        this.qq_openid = qqOpenid;
        this.weibo_id = weiboId;
    }

    public LoginRequest(String mobile, String wechatCode){
        this.mobile = mobile;
        this.wechat_code = wechatCode;
    }

    /**
     * Only the SMS code is set; mobile and every third-party id stay null.
     */
    public LoginRequest(String smsCode) {
        this.code = smsCode;
    }
}

/*
 * Holds a user's profile and account state as public Serializable fields: identity, counts,
 * third-party binding flags with their ids, registration and follow flags, city, messaging
 * credentials and share data. Every numeric field is a boxed Integer, and every flag except
 * is_owner and has_mobile is a boxed Boolean, so unset values stay null rather than 0 or false.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String no;
    public String name;
    public String avatar;
    public String slogan;
    public Integer gender;
    public boolean is_owner;
    public String age;
    public String user_level_name;
    public Integer id;
    public String qr_link;
    public String level;
    public Integer followers_count;     //粉丝
    public Integer moments_count;       //宠圈
    public Integer pets_count;          //宠物
    public String mobile;
    public Integer followings_count;    //关注
    public String birthday;

    public Boolean bind_wechat;
    public Boolean bind_qq;
    public Boolean bind_weibo;

    public String wechat_code;
    public String wechat_openid;
    public String weibo_id;
    public String qq_openid;

    public Boolean go_register;

    public String vip_type;
    public boolean has_mobile;

    public ShareModel share;

    public String login_with;
    public Integer is_kol;
    public Integer is_login;
    public Integer wifi_type;
    public Integer hashtags_count;//关注了多少标签
    public Integer likes_count;
    public Integer is_expert;

    public Boolean is_registered;
    public Boolean is_register;
    public Boolean is_following;
    public Boolean is_follower;

    public String city;
    public String city_full;
    public String desc;

    /**
     * The same pair as NimUserInfo's accid and token, held here under nim_ names.
     */
    public String nim_accid;
    public String nim_token;

    /**
     * This is the only boxed flag with an explicit default, false, so it is not null unless
     * something assigns null to it.
     */
    public Boolean select = false;
}

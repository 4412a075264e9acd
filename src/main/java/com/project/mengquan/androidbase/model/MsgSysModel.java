/*
 * Holds one system message: time, title, content, link and url, integer ids and types, and an
 * optional Invitation. The Invitation is static nested and Serializable, and it carries the
 * invitee and pet both as ids and as full objects.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;

public class MsgSysModel implements Serializable {

    public String created;              //时间
    public String title;                //标题
    public String content;              //内容
    public String link;                 //跳转展示页面
    public String url;

    public int invitation_id;
    public int related_id;
    public int type;
    public int system_type;

    public Invitation invitation;

    public static class Invitation implements Serializable {
        public int id;
        public int creator_id;       // 邀请者ID
        public int invitee_id;       // 被邀请者ID
        public int pet_id;
        public int status;
        public PetModel pet;
        public UserInfo invitee;
    }
}

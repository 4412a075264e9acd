/*
 * Response model pairing an id and moment_id, both nullable Integers, with an avatar and text.
 */
package com.project.mengquan.androidbase.model.response;

public class PetBirthModel {
    /**
     * id
     */
    public Integer id;
    /**
     * 圈子id
     */
    public Integer moment_id;
    /**
     * 宠物头像
     */
    public String avatar;
    /**
     *文字
     */
    public String text;

}

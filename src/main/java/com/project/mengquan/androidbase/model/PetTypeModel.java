/*
 * Pet type entry with an id, name, avatar, prefix and int type.
 */
package com.project.mengquan.androidbase.model;

public class PetTypeModel {

    public int id;
    public String name;
    public String avatar;
    public String prefix;
    public int type;
}

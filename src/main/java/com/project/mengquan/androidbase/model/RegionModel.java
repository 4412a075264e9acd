/*
 * Region entry with code and parent_code, place names, name_cn and name_en, and a has_child flag.
 */
package com.project.mengquan.androidbase.model;

public class RegionModel {
    public String code;
    public String parent_code;
    public String province;
    public String district;
    public String country;

    public String name_cn;
    public String name_en;
    public String state;
    public boolean has_child;
}

/*
 * Base tag data, reused by TagDetailResponse; assets is a plain string.
 */
package com.project.mengquan.androidbase.model;

public class TagModel {
    public int id;
    public String title;
    public String avatar;
    public String desc;
    public String assets;
    public int user_id;
    public int view_count;
}

/*
 * Banner entry with image, link, type and related id; has_nav defaults to true.
 */
package com.project.mengquan.androidbase.model;

public class BannerModel {
    public boolean has_nav = true;
    public int id;
    public String image;
    public String link;
    public int type;
    public int related_id;
}

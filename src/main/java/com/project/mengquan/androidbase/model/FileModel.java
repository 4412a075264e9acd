/*
 * File description whose fields are all int, including thumbnail and link.
 */
package com.project.mengquan.androidbase.model;

public class FileModel {
    public int duration;
    public int id;
    public int type;
    public int width;
    public int height;
    public int thumbnail;
    public int link;
}

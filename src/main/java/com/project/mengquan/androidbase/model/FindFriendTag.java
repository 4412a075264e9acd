/*
 * Tag with an id, a title and a checked flag that starts false.
 */
package com.project.mengquan.androidbase.model;

public class FindFriendTag {
    public int id;
    public String title;
    public boolean checked;
}

/*
 * Holds an id, a title, favorite state, counts and share data.
 */
package com.project.mengquan.androidbase.model;

public class OfficialPartyModel {

   public boolean is_favorite;
   public int id;
   public String title;
   public int favorites_count;
   public int comments_count;

   public ShareModel share;

}

/*
 * Extends TagModel with detail fields: an official flag, banners, share data, favorite state and
 * count, and a Counter object. Counter is a non-static inner class, so each instance is bound to
 * an enclosing TagDetailResponse.
 */
package com.project.mengquan.androidbase.model;

import java.util.List;

public class TagDetailResponse extends TagModel {
    public int is_official;
    public Counter favorite_counter;

    public List<BannerModel> banners;

    public ShareModel share;

    public boolean is_favorite;

    public int favorites_count;

    public class Counter{
        public int id;
        public String created_at;
        public String updated_at;
        public String deleted_at;
        public int favoriteable_id;
        public String favoriteable_type;
        public int count;
    }
}

/*
 * Response model for an event listing: ids, text, schedule strings, counts, a favorite flag and
 * nested links and banners.
 */
package com.project.mengquan.androidbase.model.response;

import com.project.mengquan.androidbase.model.BannerModel;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike its Link entries, this class is not Serializable, so it cannot be put into an Android
 * Bundle as a Serializable extra.
 */
public class PartyModel {
    public int id;
    public int user_id;
    public int hashtag_id;
    /**
     * 1-官方
     */
    public int type;
    public String title;
    public String cover;
    public String content;
    /**
     * 主办者
     */
    public String initiator;

    /**
     * Time values stay plain strings; no parsing or format check happens in this model.
     */
    public String start_at;
    public String end_at;
    public String deadline;
    public String location;
    /**
     * 活动详情
     */
    public String detail;
    /**
     * 人数上限
     */
    public int quota;
    /**
     * 报名数
     */
    public int applicant_num;
    /**
     * 收藏数
     */
    public int collect_num;
    /**
     * 是否收藏
     */
    public boolean is_favorite;
    public int view_count;
    public int comments_count;
    public String link;
    public String updated_at;
    public String deleted_at;
    public String created_at;
    public List<Link> links;
    /**
     * 轮播顶部图
     */
    public List<BannerModel> banners;


    /**
     * Its sort field is a String, so compare it against "1" or "2" rather than ints.
     */
    public static class Link implements Serializable{

        public int id;

        /**
         * 活动链接
         */
        public String link;

        /**
         * 站外链接：1，站内链接：2
         */
        public String sort;


        /**
         * 图片链接
         */
        public String image;
    }
}

/*
 * Groups a list of ArticleModel feeds under one date string.
 */
package com.project.mengquan.androidbase.model;

import java.util.List;

public class TipsModel {

    public String date;
    public List<ArticleModel> feeds;
}

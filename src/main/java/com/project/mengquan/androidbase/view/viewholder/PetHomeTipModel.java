/*
 * Holds a list of ArticleModel tips in one public field.
 */
package com.project.mengquan.androidbase.view.viewholder;

import com.project.mengquan.androidbase.model.ArticleModel;

import java.util.List;

public class PetHomeTipModel {
    public List<ArticleModel> tips;
}

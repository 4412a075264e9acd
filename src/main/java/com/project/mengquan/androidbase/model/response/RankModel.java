/*
 * Response holding a rank string and an int score.
 */
package com.project.mengquan.androidbase.model.response;

public class RankModel {
    public String  rank;
    public int score;
}

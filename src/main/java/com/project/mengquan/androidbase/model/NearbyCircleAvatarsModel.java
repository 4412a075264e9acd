/*
 * Wraps one avatar string, with no other fields or logic.
 */
package com.project.mengquan.androidbase.model;

public class NearbyCircleAvatarsModel {

    public String avatar;
}

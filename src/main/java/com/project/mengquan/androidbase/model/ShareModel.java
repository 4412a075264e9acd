/*
 * Share data: title, description, icon, url, and a boxed id and type that stay null when unset.
 * Two int constants sit alongside these fields.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;

public class ShareModel implements Serializable {


    public static final int MOMENTS_TYPE = 0;
    public static final int FEEDS_TYPE = 1;

    public String desc;
    public String icon;
    public Integer id;
    public String title;
    public Integer type;
    public String url;
}

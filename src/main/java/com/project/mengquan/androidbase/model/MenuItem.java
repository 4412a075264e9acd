/*
 * Menu entry with a name, resource id, page path and Bundle; the no-argument constructor leaves
 * all four null.
 */
package com.project.mengquan.androidbase.model;

import android.os.Bundle;

public class MenuItem {
    public String name;
    public Integer resId;
    public String pagePath;
    public Bundle bundle;

    public MenuItem(){}

    public MenuItem(Integer resId, String name, String pagePath, Bundle bundle){
        this.resId = resId;
        this.name = name;
        this.pagePath = pagePath;
        this.bundle = bundle;
    }
}

/*
 * Pairs a url with a name; the no-argument constructor leaves both null.
 */
package com.project.mengquan.androidbase.model;

public class BlackListModel {
    public String url;
    public String name;

    public BlackListModel(){}

    public BlackListModel(String url, String name){
        this.url = url;
        this.name = name;
    }
}

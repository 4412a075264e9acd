/*
 * Pairs an image path with a type string, both set by the only constructor.
 */
package com.project.mengquan.androidbase.model;

public class ImageModel {

    public ImageModel(String path, String type) {
        this.path = path;
        this.type = type;
    }

    public String path;
    public String type;

}

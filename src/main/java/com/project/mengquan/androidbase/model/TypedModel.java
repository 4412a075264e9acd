/*
 * Pairs an untyped object with an Integer type, both set by the constructor.
 */
package com.project.mengquan.androidbase.model;

public class TypedModel {

    public TypedModel(Integer type, Object object) {
        this.object = object;
        this.type = type;
    }

    public Integer type;
    public Object object;
}

/*
 * Serializable impression tag pairing a title with its numeric id.
 */
package com.project.mengquan.androidbase.model.response;

import java.io.Serializable;

public class ImpressionResponse implements Serializable {

    /**
     * 标签名称
     */
    public String title;

    /**
     * 标签ID
     */
    public int id;
}

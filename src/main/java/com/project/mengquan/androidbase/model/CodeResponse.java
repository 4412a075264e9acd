/*
 * Holds one code string and has only the default constructor.
 */
package com.project.mengquan.androidbase.model;

public class CodeResponse {
    public String code;
}

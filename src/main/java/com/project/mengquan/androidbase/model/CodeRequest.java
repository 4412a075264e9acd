/*
 * Carries a mobile number, set once through the constructor.
 */
package com.project.mengquan.androidbase.model;

public class CodeRequest {
    public String mobile;

    public CodeRequest(String mobile){
        this.mobile = mobile;
    }
}

/*
 * Request body holding only the mobile number passed to the constructor.
 */
package com.project.mengquan.androidbase.model.request;

public class SendCodeRequest  {

    public String mobile;

    public SendCodeRequest(String mobile){
        this.mobile = mobile;
    }
}

package com.project.mengquan.androidbase.model.request;

/**
 * Description:申请KOL
 */
public class ApplyKolRequest {
    /**
     * 真实姓名
     */
    public String realname;
    /**
     * 身份证号
     */
    public String idcard_no;
    /**
     * 身份证正面
     */
    public String idcard_pic_f;
    /**
     * 身份证反面
     */
    public String idcard_pic_b;
}

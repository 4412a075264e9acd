package com.project.mengquan.androidbase.model.request;

import com.project.mengquan.androidbase.model.LocationModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;

import java.util.List;

/**
 * Description: 圈子发布
 */
public class PetCirclePublishRequest {
    /**
     * 正文内容
     */
    public List<MomentsModel.CircleContent> body;
    /**
     * 宠物数组
     */
    public List<Integer> pets;
    /**
     * 资源组
     */
    public List<UploadFileResponse> assets;
    /**
     * 定位
     */
    public LocationModel address;
}

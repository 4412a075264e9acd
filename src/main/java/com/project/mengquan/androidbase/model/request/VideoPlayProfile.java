/*
 * Request body whose int wifi_type is set from the constructor's single argument.
 */
package com.project.mengquan.androidbase.model.request;

/**
 * Description:设置视频播放设置
 */
public class VideoPlayProfile {
    /**
     * 视频播放类型
     * 1 仅WIFI 2 自动播放
     */
    public int wifi_type;

    public VideoPlayProfile(int i){
        this.wifi_type = i;
    }

}

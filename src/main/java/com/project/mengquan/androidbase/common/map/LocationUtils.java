/*
 * Takes one location fix through the AMap client: start builds a client on the application
 * context, requests a single high-accuracy reading with address and passes only a successful
 * result to the caller's listener. The client is stopped and destroyed inside its own first
 * callback, so each call uses a fresh client.
 */
package com.project.mengquan.androidbase.common.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位：定位成功（含地址）时回调一次，失败时不回调。
 */
public class LocationUtils {

    /**
     * Starts one high-accuracy fix with address. Only a successful fix reaches the listener;
     * the client is released after the first result either way.
     */
    public static void start(Context context, final onLocationListener listener) {
        // The application context keeps the client from holding on to a caller's activity.
        final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stop and destroy run before the result is checked, so a failed fix also frees
                // the client while the caller hears nothing.
                client.stopLocation();
                client.onDestroy();
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    listener.getData(location);
                }
            }
        });
        client.startLocation();
    }

    public interface onLocationListener {
        void getData(AMapLocation location);
    }
}

/*
 * Reports whether the app has an active, connected network, read from the system connectivity
 * service through the app-wide context.
 */
package com.project.mengquan.androidbase.net.netutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.project.mengquan.androidbase.app.AppConfigLib;

/**
 * Network state, read for the HTTP cache policy.
 */
public class NetUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppConfigLib.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}

/*
 * Forwards error and debug messages straight to android.util.Log under the caller's tag.
 */
package com.project.mengquan.androidbase.utils;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

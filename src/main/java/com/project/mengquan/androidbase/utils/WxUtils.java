package com.project.mengquan.androidbase.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for WeChat messages.
 */
public class WxUtils {

    /**
     * JPEG bytes of the bitmap (a message thumbnail, which WeChat wants under 32 KB); recycles it
     * when asked.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 85 shrinks the bytes; the bitmap's pixel size still decides whether it fits the
        // limit.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (needRecycle) {
            // Recycled only after compressing, since a recycled bitmap cannot be compressed.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}

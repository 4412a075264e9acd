// Stand-in for NIM UIKit's ImageUtil.getScaledImageFileWithMD5: the image scaled down to at most
// 1280 px on its long side, written as PNG or JPEG (by the MIME type) to a temp-dir file named
// by the MD5 of its bytes.
package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ImageUtil {
    private static final int MAX_SIDE = 1280;

    /** Null when the file is not an image or cannot be written. */
    public static File getScaledImageFileWithMD5(File imageFile, String mimeType) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        boolean png = "image/png".equals(mimeType);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, bytes);
        try {
            byte[] data = bytes.toByteArray();
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
            File out = new File(System.getProperty("java.io.tmpdir"), md5 + (png ? ".png" : ".jpg"));
            try (FileOutputStream fos = new FileOutputStream(out)) {
                fos.write(data);
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Builds a Uri for a camera image with a caller-chosen name, placed in the app's primary external
 * files directory. getImageUri checks that external storage is mounted and asks createFile for the
 * File. It then uses FileProvider on Android N and above, and a plain file Uri below that.
 */
package com.project.mengquan.androidbase.utils;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.project.mengquan.androidbase.app.AppConfigLib;

import java.io.File;

public class CameraUtils {
    /**
     * 判断SD卡是否被挂载
     */
    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 调用系统相机 图片在sd卡中的位置
     *
     * @param imgUrl 生成的文件名字(自己设定)
     * @return 图片的Uri地址
     */
    public static Uri getImageUri(String imgUrl) {
        // Uri.EMPTY, not null, comes back when storage is unmounted or no directory is found, so
        // callers must test for it.
        Uri imageUri = Uri.EMPTY;
        if (isSdCardExist()) {
            File imgFile = createFile(imgUrl);
            if (imgFile == null) {
                return imageUri;
            }
            imgUrl = imgFile.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority string must match a FileProvider declared in the manifest; from N
                // on, file Uris handed to other apps are refused.
                imageUri = FileProvider.getUriForFile(AppConfigLib.getContext(), "com.project.mengquan.androidbase", imgFile);
            } else {
                imageUri = Uri.fromFile(imgFile);
            }
        }
        return imageUri;
    }

    private static File createFile(String childPath) {
        if (isSdCardExist()) {
            // Only the first entry is used, the primary external storage; an empty array gives
            // null.
            File[] dirs = ContextCompat.getExternalFilesDirs(AppConfigLib.getContext(), null);
            if (dirs != null) {
                if (dirs.length > 0) {
                    File dir = dirs[0];
                    return new File(dir, childPath);
                }
            }
        }

        return null;
    }
}

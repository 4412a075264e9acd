package com.project.mengquan.androidbase.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image files: the crop target, Uri to path, and saving a view as a picture.
 */
public class ImageUtil {

    /**
     * A new file in the cache folder for UCrop to write the cropped image to.
     */
    public static Uri getResultUri() {
        // The timestamp in the name gives each crop its own file, so an earlier result is not
        // overwritten.
        File file = new File(AppConfigLib.getContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        // Only the Uri is made here; the file appears when the cropper writes to it.
        return Uri.fromFile(file);
    }

    public static String getImageAbsolutePath(Context context, Uri uri) {
        return PhotoAlbumUtils.getRealPathFromUri(context, uri);
    }

    /**
     * Draws the view into a PNG under <external storage>/mq/save/ and adds it to the gallery.
     */
    public static void viewShotCache(View view) {
        // The view must be laid out: createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/mq/save/");
        // If the folder cannot be made, opening the stream fails and the warning below is shown.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            MqToastHelper.showWarning(view.getContext(), "保存失败");
            return;
        }
        // Reached only after a successful write, so the gallery is told of complete files only.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        AppConfigLib.getContext().sendBroadcast(intent);
        MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_IMAGE_SAVE);
    }
}

// Stand-in for EasyPhotos' album screen: no UI of its own; it opens the system picker and copies
// the picked items into the cache so callers get file paths under EasyPhotos.RESULT_*.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "easyphotos.count";
    public static final String EXTRA_VIDEO = "easyphotos.video";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (getIntent().getBooleanExtra(EXTRA_VIDEO, false)) {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            pick.setType("image/*");
        }
        // The system picker cannot cap the count, so picks past EXTRA_COUNT are dropped in the
        // loop below, whereas the library's own grid stops selection at the count.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
        if (pick.resolveActivity(getPackageManager()) == null) {
            pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (pick.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size() && photos.size() < count; i++) {
            Photo photo = toPhoto(uris.get(i), i);
            if (photo != null) {
                photos.add(photo);
                paths.add(photo.path);
            }
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos);
        result.putStringArrayListExtra(EasyPhotos.RESULT_PATHS, paths);
        // Always false, because there is no original-image menu here and the builder ignores
        // setOriginalMenu.
        result.putExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, false);
        setResult(photos.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }

    /** A file URI is used in place; content is copied to cache/easyphotos. Null when unreadable. */
    private Photo toPhoto(Uri uri, int index) {
        String type = getContentResolver().getType(uri);
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (type == null && ext != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        if (type == null) {
            type = "image/jpeg";
        }
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return new Photo(file.getName(), file.getPath(), type);
        }
        String suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File dir = new File(getCacheDir(), "easyphotos");
        dir.mkdirs();
        // Content items come back as copies in the cache, so the returned paths are not the
        // media-store paths the library gives.
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "." + (suffix == null ? "jpg" : suffix));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return new Photo(file.getName(), file.getPath(), type);
    }
}

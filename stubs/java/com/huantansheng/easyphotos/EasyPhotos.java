// Stand-in for EasyPhotos (album picker): the album builder hands on to the system picker
// through EasyPhotosActivity and returns the picked files under the RESULT_* extras.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.GlideEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.util.ArrayList;

public class EasyPhotos {
    /** ArrayList of Photo (Parcelable). */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    /** ArrayList of file paths. */
    public static final String RESULT_PATHS = "keyOfEasyPhotosResultPaths";
    public static final String RESULT_SELECTED_ORIGINAL = "keyOfEasyPhotosResultSelectedOriginal";

    /**
     * isShowCamera is ignored, so there is no camera entry, unlike the library.
     */
    public static Builder createAlbum(Activity activity, boolean isShowCamera, GlideEngine imageEngine) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        Builder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, EasyPhotosActivity.class);
        }

        /** Used by the album's camera entry, which the system picker does not have. */
        public Builder setFileProviderAuthority(String authority) {
            return this;
        }

        public Builder setCount(int count) {
            intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
            return this;
        }

        public Builder setVideo(boolean showVideo) {
            intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO, showVideo);
            return this;
        }

        public Builder setGif(boolean showGif) {
            return this;
        }

        public Builder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
            return this;
        }

        /**
         * Ignored here; EasyPhotos would open with these photos already selected.
         */
        public Builder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

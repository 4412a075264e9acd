/*
 * Shows one locally stored photo picked through the EasyPhotos album library by loading a file Uri
 * built from the Photo's path into an ImageView. getInstance returns a new, unbound holder of the
 * same type on the same Context instead of this one.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;

import java.io.File;

public class DemoPhotoViewHolder extends BaseViewHolder<Photo>{
    private ImageView imageView;
    public DemoPhotoViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    public void setData(Photo data, int position) {
      imageView.setImageURI(Uri.fromFile(new File(data.path)));
    }

    @Override
    public BaseViewHolder<Photo> getInstance() {
        return new DemoPhotoViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vn_demo_photo;
    }
}

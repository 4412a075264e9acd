/*
 * Shows one picked local image in a publish grid as a square tile with rounded corners and a
 * delete button. The tile's side is the width passed in and is applied once in onCreateView. Glide
 * loads the file at the model's path, and a tap on delete reports the row position to the
 * OnOperationListener.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.common.GlideRoundTransform;
import com.project.mengquan.androidbase.model.ImageModel;
import com.project.mengquan.androidbase.utils.CommonUtils;

import java.io.File;

public class PublishImageViewholder extends BaseViewHolder<ImageModel> {

    private OnOperationListener onOperationListener;

    public PublishImageViewholder(Context context, int width, OnOperationListener listener) {
        super(context);
        this.width = width;
        this.onOperationListener = listener;
    }

    /**
     * Only affects holders whose view is created afterwards, since the size is applied in
     * onCreateView; an existing tile keeps its size.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    private ImageView imageView;
    private TextView tvEdit;
    private RelativeLayout rlDelete;
    private int width;


    @Override
    public void onCreateView() {
        imageView = findViewById(R.id.imageview);
        rlDelete = findViewById(R.id.rl_delete);
        tvEdit = findViewById(R.id.tv_edit);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Width and height take the same value so every tile is square.
        layoutParams.width = width;
        layoutParams.height = width;
        imageView.setLayoutParams(layoutParams);
    }


    @Override
    public void setData(ImageModel response, int flatPosition) {

        Glide.with(getContext())
                .load(new File(response.path))
                .apply(new RequestOptions().transform(new GlideRoundTransform(CommonUtils.getDimensionPixel(R.dimen.x4))))
                .into(imageView);

        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperationListener != null) {
                    // Passes flatPosition, the row index at bind time, to the listener; nothing
                    // happens while the listener is null.
                    onOperationListener.onDelete(flatPosition);
                }
            }
        });
    }

    @Override
    public BaseViewHolder<ImageModel> getInstance() {
        // Carries over width and listener so a new holder behaves like this one.
        return new PublishImageViewholder(getContext(), width, onOperationListener);
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {

        void onDelete(int position);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_publish_image;
    }
}

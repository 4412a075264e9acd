/*
 * Binds a MomentsModel.Hashtag to a row with its picture, its title wrapped in hash marks and its
 * description, and opens the topic when the row is tapped. onCreateView caches the three views and
 * setData fills them. A null hashtag leaves the row as it was last bound, including its old click
 * listener.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.router.Router;

public class MomentsTagViewHolder extends BaseViewHolder<MomentsModel.Hashtag> {
    private ImageView imageView;
    private TextView tvTagName;
    private TextView tvDesc;

    public MomentsTagViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_moments_tag;
    }

    @Override
    public void onCreateView() {
        imageView = findViewById(R.id.imageview);
        tvTagName = findViewById(R.id.tv_tag_name);
        tvDesc = findViewById(R.id.tv_desc);
    }

    @Override
    public void setData(final MomentsModel.Hashtag hashtag, int position) {
        if (hashtag != null) {
            // image is preferred, and avatar is used only when image is null; a null avatar is
            // turned into the string "null" before parsing.
            if (hashtag.image != null) {
                imageView.setImageURI(Uri.parse(String.valueOf(hashtag.image)));
            } else {
                imageView.setImageURI(Uri.parse(String.valueOf(hashtag.avatar)));
            }
            // A title of cats reads "#cats#", and a null title reads "#null#".
            tvTagName.setText("#" + hashtag.title + "#");
            tvDesc.setText(String.valueOf(hashtag.desc));

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The topic opened is chosen by the id of the hashtag captured in this bind.
                    Router.goTopic(getContext(), hashtag.id);
                }
            });
        }

    }

    @Override
    public BaseViewHolder<MomentsModel.Hashtag> getInstance() {
        return new MomentsTagViewHolder(getContext());
    }
}

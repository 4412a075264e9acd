/*
 * Shows a topic as a list row with its picture, its title wrapped in # signs and a discussion
 * count, all set in setData from a TagModel. getInstance makes new holders on the same Context.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.TagModel;

public class TopicViewHolder extends BaseViewHolder<TagModel> {

    private ImageView imageView;
    private TextView tvName;
    private TextView tvCount;

    public TopicViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imageView = findViewById(com.project.mengquan.androidbase.R.id.imageview);
        tvName = findViewById(R.id.tv_name);
        tvCount = findViewById(com.project.mengquan.androidbase.R.id.tv_count);
    }

    @Override
    public BaseViewHolder<TagModel> getInstance() {
        return new TopicViewHolder(getContext());
    }

    @Override
    public void setData(TagModel item, int position) {

        imageView.setImageURI(Uri.parse(String.valueOf(item.avatar)));
        // For a title "dogs" the name reads "#dogs#", and a view_count of 12 gives the count text
        // with 12 after the fixed label. Both are rebuilt on each bind.
        tvName.setText("#" + item.title + "#");
        tvCount.setText("讨论 " + String.valueOf(item.view_count));

    }

    @Override
    protected int getRootViewId() {
        return com.project.mengquan.androidbase.R.layout.vh_topic;
    }
}

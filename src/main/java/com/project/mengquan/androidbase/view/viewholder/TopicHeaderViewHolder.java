/*
 * Shows a header row that invites the user to create a topic from a TagModel's title, with the
 * title highlighted inside a fixed sentence.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.utils.CommonUtils;

public class TopicHeaderViewHolder extends BaseViewHolder<TagModel> {

    private TextView tvName;

    public TopicHeaderViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvName = findViewById(R.id.tv_name);
    }


    @Override
    public BaseViewHolder<TagModel> getInstance() {
        return new TopicHeaderViewHolder(getContext());
    }


    @Override
    public void setData(TagModel item, int position) {
        SpannableStringBuilder builder = new SpannableStringBuilder("点击创建#" + item.title + "话题");
        // The prefix is five characters including the #, and the suffix is two, so the span runs
        // from 5 to length minus 2. A title "cat" gives a 10-character string and highlights
        // indexes 5 to 8, which is just "cat".
        CommonUtils.setHighLight(builder, 5, builder.length() - 2);
        tvName.setText(builder);
    }


    @Override
    protected int getRootViewId() {
        return com.project.mengquan.androidbase.R.layout.view_header_create_topic;
    }
}

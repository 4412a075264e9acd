/*
 * Shows one String tag as a row. onCreateView finds the tv_content text view in vh_stepfour_tag,
 * setData writes the tag into it on each bind, and getInstance makes new holders on the same
 * Context.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;

public class StepFourTagViewHolder extends BaseViewHolder<String> {

    private TextView tvTag;

    public StepFourTagViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvTag = findViewById(R.id.tv_content);

    }

    @Override
    public void setData(String item, int position) {

        tvTag.setText(String.valueOf(item));

    }

    @Override
    public BaseViewHolder<String> getInstance() {
        return new StepFourTagViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_stepfour_tag;
    }
}

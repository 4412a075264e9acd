/*
 * Provides a fixed row from the vh_stepfour_tag_add layout with no bound data: onCreateView and
 * setData are empty, so every item, of any type, shows the same view.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;

public class StepFourTagAddViewHolder extends BaseViewHolder<Object> {

    public StepFourTagAddViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void setData(Object item, int position) {

    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_stepfour_tag_add;
    }

    @Override
    public BaseViewHolder<Object> getInstance() {
        return new StepFourTagAddViewHolder(getContext());
    }
}

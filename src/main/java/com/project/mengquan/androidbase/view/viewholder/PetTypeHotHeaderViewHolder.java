/*
 * Header row with fixed content from vh_pettype_hot_header; it finds no views and ignores the data
 * passed to setData, so binding changes nothing and getInstance needs only the context.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;

public class PetTypeHotHeaderViewHolder extends BaseViewHolder<Object> {


    public PetTypeHotHeaderViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void setData(Object response, int flatPosition) {

    }

    @Override
    public BaseViewHolder<Object> getInstance() {
        return new PetTypeHotHeaderViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pettype_hot_header;
    }
}

/*
 * Binds a RegionModel to a row in a location list that shows its name_cn text, with a next arrow
 * only for regions that have children. setData hides the top spacer on the first row and shows it
 * on the others. onCreateView caches the three views it needs.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.RegionModel;

public class MyChooseLocationViewHolder extends BaseViewHolder<RegionModel> {
    private TextView tvValue;
    private View marginView;
    private ImageView ivNext;

    public MyChooseLocationViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_location_item;
    }

    @Override
    public void onCreateView() {
        tvValue = findViewById(R.id.tv_value);
        marginView = findViewById(R.id.marginView);
        ivNext = findViewById(R.id.iv_next);
    }

    @Override
    public void setData(RegionModel model, int position) {
        // Position 0 drops the spacer, and every later position shows it.
        if (position == 0) {
            marginView.setVisibility(View.GONE);
        } else {
            marginView.setVisibility(View.VISIBLE);
        }
        if (model != null) {
            tvValue.setText(String.valueOf(model.name_cn));
            // has_child decides the arrow: a region with children shows it and a leaf hides it.
            // With a null model, the text and arrow keep their previous values.
            ivNext.setVisibility(model.has_child ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public BaseViewHolder<RegionModel> getInstance() {
        return new MyChooseLocationViewHolder(getContext());
    }
}

/*
 * Shows only the name of a PetTypeModel. onCreateView finds tv_name in vh_steptwo_pet_type, and
 * setData writes the model's name there on each bind, with no image loaded. getInstance creates
 * further holders on the same Context.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.PetTypeModel;

public class StepTwoPetTypeViewHolder extends BaseViewHolder<PetTypeModel> {

    private TextView tvName;

    public StepTwoPetTypeViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvName = findViewById(R.id.tv_name);

    }

    @Override
    public BaseViewHolder<PetTypeModel> getInstance() {
        return new StepTwoPetTypeViewHolder(getContext());
    }

    @Override
    public void setData(PetTypeModel item, int position) {

        tvName.setText(String.valueOf(item.name));

    }

    @Override
    protected int getRootViewId() {
        return com.project.mengquan.androidbase.R.layout.vh_steptwo_pet_type;
    }
}

/*
 * Shows one PetTypeModel as a row with a picture and a name. onCreateView finds both views in
 * vh_steptwo_hot, and setData fills them from the model's avatar and name on each bind.
 * getInstance creates further holders on the same Context.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.PetTypeModel;

public class StepTwoHotViewHolder extends BaseViewHolder<PetTypeModel> {

    private ImageView imageView;
    private TextView tvName;

    public StepTwoHotViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imageView = findViewById(R.id.imageview);
        tvName = findViewById(com.huantansheng.easyphotos.R.id.tv_name);

    }

    @Override
    public BaseViewHolder<PetTypeModel> getInstance() {
        return new StepTwoHotViewHolder(getContext());
    }

    @Override
    public void setData(PetTypeModel item, int position) {

        // The avatar goes through String.valueOf before Uri.parse, so whatever object avatar holds
        // is read as its text form.
        imageView.setImageURI(Uri.parse(String.valueOf(item.avatar)));
        tvName.setText(String.valueOf(item.name));

    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_steptwo_hot;
    }
}

/*
 * Shows a pet type name in a list, with a spacer view above every row except the first.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.PetTypeModel;

public class SearchPetTypeViewHolder extends BaseViewHolder<PetTypeModel> {


    public SearchPetTypeViewHolder(Context context) {
        super(context);
    }

    private TextView tvName;
    private View marginView;

    @Override
    public void onCreateView() {

        tvName = findViewById(R.id.tv_name);
        marginView = findViewById(com.project.mengquan.androidbase.R.id.marginView);

    }

    @Override
    public void setData(PetTypeModel response, int flatPosition) {

        // Row 0 hides the spacer so the list starts flush; later rows show it, which also resets
        // any state left from an earlier bind.
        if (flatPosition == 0) {
            marginView.setVisibility(View.GONE);
        }else{
            marginView.setVisibility(View.VISIBLE);
        }

        tvName.setText(response.name);

    }

    @Override
    protected int getRootViewId() {
        return com.project.mengquan.androidbase.R.layout.vh_pet_type;
    }


}

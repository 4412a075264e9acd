/*
 * Binds a selectable pet entry, showing the avatar and name and setting the root view's selected
 * state from isSelect so the layout can mark the chosen pet.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.PetModel;

public class PetViewHolder extends BaseViewHolder<PetModel> {


    public PetViewHolder(Context context) {
        super(context);
    }

    private TextView tvName;
    private ImageView imageView;

    @Override
    public void onCreateView() {
        imageView = findViewById(com.project.mengquan.androidbase.R.id.iv_pet);
        tvName = findViewById(R.id.tv_name);
    }

    @Override
    public void setData(PetModel response, int flatPosition) {
        // Set on the root, so child views drawing from selector states follow it.
        getRootView().setSelected(response.isSelect);
        // String.valueOf turns a null avatar or name into the text null instead of throwing.
        imageView.setImageURI(Uri.parse(String.valueOf(response.avatar)));
        tvName.setText(String.valueOf(response.name));
    }

    @Override
    public BaseViewHolder<PetModel> getInstance() {
        return new PetViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return com.project.mengquan.androidbase.R.layout.vh_friend_select;
    }
}

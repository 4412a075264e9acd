/*
 * Shows one option of a single-choice list as its text and a check mark visible only when checked
 * is set. The mark uses GONE rather than INVISIBLE, so an unchecked row reserves no space for it.
 * Which item is checked is decided by whoever fills the list.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.CheckedItem;

public class RadioItemViewHolder  extends BaseViewHolder<CheckedItem<String>>{


    public RadioItemViewHolder(Context context) {
        super(context);
    }

    private TextView tvName;
    private ImageView imgSelected;

    @Override
    public void onCreateView() {
        tvName=findViewById(R.id.tv_name);
        imgSelected=findViewById(R.id.imgSelected);
    }

    @Override
    public void setData(CheckedItem<String> response, int flatPosition) {
        tvName.setText(response.item);
        imgSelected.setVisibility(response.checked? View.VISIBLE:View.GONE);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_radio_item;
    }
}

/*
 * Binds a PartyModel to a card that shows its title, content, deadline, location, applicant count
 * and cover image. onCreateView caches nothing, so setData looks up each view by id on every bind.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.response.PartyModel;

public class PartyViewholder extends BaseViewHolder<PartyModel> {

    public PartyViewholder(Context context) {
        super(context);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_party;
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void setData(PartyModel model, int position) {
        ((TextView) findViewById(R.id.tv_party_title)).setText(String.valueOf(model.title));
        ((TextView) findViewById(R.id.tv_party_sub_title)).setText(String.valueOf(model.content));
        ((TextView) findViewById(R.id.tv_deadtime)).setText(String.valueOf(model.deadline));
        ((TextView) findViewById(R.id.tv_city)).setText(String.valueOf(model.location));
        ((TextView) findViewById(R.id.tv_applicant_num)).setText("已参加" + String.valueOf(model.applicant_num) + "人");
        ((ImageView) findViewById(R.id.imageview)).setImageURI(Uri.parse(String.valueOf(model.cover)));
    }

    @Override
    public BaseViewHolder<PartyModel> getInstance() {
        return new PartyViewholder(getContext());
    }
}

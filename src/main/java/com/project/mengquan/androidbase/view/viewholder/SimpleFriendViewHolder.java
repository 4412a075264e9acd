/*
 * Shows one UserInfo as a list row. onCreateView looks up an image view and a name view in the
 * vh_simple_friend layout, and setData fills them from the user's avatar and name each time a row
 * is bound. getInstance gives a fresh holder on the same Context for each new row.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.UserInfo;

public class SimpleFriendViewHolder extends BaseViewHolder<UserInfo> {

    private ImageView imageView;
    private TextView tvName;

    public SimpleFriendViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imageView = findViewById(com.project.mengquan.androidbase.R.id.imageview);
        tvName = findViewById(R.id.tv_name);

    }

    @Override
    public BaseViewHolder<UserInfo> getInstance() {
        return new SimpleFriendViewHolder(getContext());
    }

    @Override
    public void setData(UserInfo item, int position) {

        // The avatar value is turned into a Uri and handed straight to the ImageView.
        imageView.setImageURI(Uri.parse(String.valueOf(item.avatar)));
        tvName.setText(String.valueOf(item.name));

    }

    @Override
    protected int getRootViewId() {
        return com.project.mengquan.androidbase.R.layout.vh_simple_friend;
    }
}

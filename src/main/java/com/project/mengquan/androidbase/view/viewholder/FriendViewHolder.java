/*
 * Binds a UserInfo to the vh_friend row as an avatar image and a name label. Avatar and name go
 * through String.valueOf, so null fields become the text "null" instead of causing an exception.
 * getInstance hands back a new FriendViewHolder on the same Context, separate from this instance.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.UserInfo;

public class FriendViewHolder extends BaseViewHolder<UserInfo>{
    private ImageView imageView;
    private TextView tvName;
    public FriendViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imageView =(ImageView) findViewById(R.id.imageview);
        tvName = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    public void setData(UserInfo data, int position) {
        imageView.setImageURI(Uri.parse(String.valueOf(data.avatar)));
        tvName.setText(String.valueOf(data.name));
    }

    @Override
    public BaseViewHolder<UserInfo> getInstance() {
        return new FriendViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_friend;
    }
}

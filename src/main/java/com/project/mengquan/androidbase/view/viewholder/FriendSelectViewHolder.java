/*
 * Binds a UserInfo to the vh_friend_select row, showing the user's avatar and name. Both values
 * pass through String.valueOf, so a null avatar is parsed as the Uri text "null" and a null name
 * is displayed as "null" instead of throwing. getInstance returns a fresh holder of the same type
 * on the same Context.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.UserInfo;

public class FriendSelectViewHolder extends BaseViewHolder<UserInfo>{
    private ImageView imageView;
    private TextView tvName;
    public FriendSelectViewHolder(Context context) {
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
        return new FriendSelectViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_friend_select;
    }
}

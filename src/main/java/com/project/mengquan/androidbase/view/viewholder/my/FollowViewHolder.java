/*
 * Binds one row of the following list. onCreateView looks up the row's views once and hides the
 * follow button. setData then fills the views for each user and makes a tap on the row open that
 * user's home page. The row shares its layout with the fans row, which is why the button is hidden
 * here.
 */
package com.project.mengquan.androidbase.view.viewholder.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.router.Router;

/**
 * Following list row: avatar, name and signature, the mutual icon when the user follows back;
 * a tap opens the user's home page.
 */
public class FollowViewHolder extends BaseViewHolder<FriendInfo> {
    private SimpleDraweeView imgAvatar;
    private TextView tvName;
    private TextView tvDesc;
    private ImageView imgFocusEachOther;

    public FollowViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imgAvatar = findViewById(R.id.imgAvatar);
        tvName = findViewById(R.id.tvName);
        tvDesc = findViewById(R.id.tvDesc);
        imgFocusEachOther = findViewById(R.id.imgFocusEachOther);
        // Everyone in this list is already followed.
        findViewById(R.id.tvFocus).setVisibility(View.GONE);
    }

    @Override
    public void setData(final FriendInfo data, int position) {
        imgAvatar.setImageURI(data.avatar);
        tvName.setText(data.name);
        tvDesc.setText(data.desc);
        // This reads is_follower, not is_following: the mutual icon means the followed user
        // follows back. A null value counts as not following. Both visibilities are set so that a
        // reused row drops the previous user's icon.
        imgFocusEachOther.setVisibility(Boolean.TRUE.equals(data.is_follower) ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind, so a reused row opens the user it shows now
        // rather than an earlier one.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.goUserHome(getContext(), data.id);
            }
        });
    }

    @Override
    public BaseViewHolder<FriendInfo> getInstance() {
        // Returns a fresh holder with the same context, not this instance.
        return new FollowViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_fans_follow;
    }
}

package com.project.mengquan.androidbase.view.viewholder.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.FriendInfo;

/**
 * Fans list row: avatar, name and signature; a fan already followed back shows the mutual icon,
 * any other fan a follow button.
 */
public class FansViewHolder extends BaseViewHolder<FriendInfo> {
    private SimpleDraweeView imgAvatar;
    private TextView tvName;
    private TextView tvDesc;
    private ImageView imgFocusEachOther;
    private TextView tvFocus;

    /**
     * Static, so one listener serves every row; the owning screen sets it.
     */
    public static OnFocusClickListener onFocusClickListener;

    public FansViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        imgAvatar = findViewById(R.id.imgAvatar);
        tvName = findViewById(R.id.tvName);
        tvDesc = findViewById(R.id.tvDesc);
        imgFocusEachOther = findViewById(R.id.imgFocusEachOther);
        tvFocus = findViewById(R.id.tvFocus);
    }

    @Override
    public void setData(final FriendInfo data, int position) {
        imgAvatar.setImageURI(data.avatar);
        tvName.setText(data.name);
        tvDesc.setText(data.desc);
        // Both visibilities are set because a recycled row keeps the previous user's state.
        boolean following = Boolean.TRUE.equals(data.is_following);
        imgFocusEachOther.setVisibility(following ? View.VISIBLE : View.GONE);
        tvFocus.setVisibility(following ? View.GONE : View.VISIBLE);
        // Set again on every bind, so a tap on a recycled row reports this row's user.
        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFocusClickListener != null) {
                    // Sends data.id, the fan's user id; the click is dropped when no listener is
                    // set.
                    onFocusClickListener.onFocus(data.id);
                }
            }
        });
    }

    @Override
    public BaseViewHolder<FriendInfo> getInstance() {
        // A fresh holder for each new row; holders are not shared.
        return new FansViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        // Same layout as FollowViewHolder, which hides tvFocus instead.
        return R.layout.vh_fans_follow;
    }

    public interface OnFocusClickListener {
        /**
         * Reports the id of the fan whose follow button was tapped.
         */
        void onFocus(int position);
    }
}

/*
 * Binds a family member row with an avatar, a name, an owner badge shown only when is_owner is
 * set, and a swipe layout whose left edge pulls out a cancel button. Tapping cancel passes the
 * member's id to a static listener shared by every instance, set through setOnCancelListener;
 * while it is null the tap does nothing.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.UserInfo;

public class PetFamilyViewHolder  extends BaseViewHolder<UserInfo>{
    private TextView tvName,tvCancel;
    private ImageView imgAvatar,imgOwner;
    private SwipeLayout swipeLayout;
    private static onCancelListener onCancelListener;
    public PetFamilyViewHolder(Context context) {
        super(context);
    }

    public static void setOnCancelListener(PetFamilyViewHolder.onCancelListener listener) {
        onCancelListener = listener;
    }

    @Override
    public void onCreateView() {
        tvName = findViewById(R.id.tv_name);
        imgAvatar = findViewById(R.id.imgAvatar);
        imgOwner = findViewById(R.id.iv_owner);
        tvCancel = findViewById(R.id.tvCancel);
        swipeLayout = findViewById(R.id.swipeLayout);
        // PullOut mode slides bottom_wrapper in from the left edge together with the row content.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, findViewById(R.id.bottom_wrapper));
    }

    @Override
    public void setData(UserInfo response, int flatPosition) {
        imgAvatar.setImageURI(Uri.parse(response.avatar));
        tvName.setText(response.name);
        imgOwner.setVisibility(response.is_owner?View.VISIBLE:View.GONE);
        // Closed on every bind so a row showing new data does not appear already swiped open.
        swipeLayout.close();
        tvCancel.setOnClickListener(v->{
            if (onCancelListener!=null){
                onCancelListener.onCancel(response.id);
            }
        });
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_family;
    }

    public interface onCancelListener {
        void onCancel(int id);
    }
}

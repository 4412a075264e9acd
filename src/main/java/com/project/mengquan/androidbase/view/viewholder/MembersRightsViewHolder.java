/*
 * Binds one KolInfo.Right entry to a row that shows its title and icon. The base class inflates
 * the layout from getRootViewId, onCreateView caches the child views, and setData fills them, so
 * setData depends on onCreateView having run first. getInstance builds a fresh holder on the same
 * context.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.response.KolInfo;
import com.project.mengquan.androidbase.utils.CommonUtils;

public class MembersRightsViewHolder extends BaseViewHolder<KolInfo.Right> {
    private TextView tvContent;
    private ImageView ivIcon;
    private View marginView;

    public MembersRightsViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_members_rights;
    }

    @Override
    public void onCreateView() {
        marginView = findViewById(R.id.marginView);
        tvContent = findViewById(R.id.tv_content);
        ivIcon = findViewById(R.id.iv_icon);
    }

    @Override
    public void setData(KolInfo.Right model, int position) {
        // A null title is shown as the text "null" instead of throwing.
        tvContent.setText(String.valueOf(model.title));
        ivIcon.setImageURI(CommonUtils.getImgUri(model.icon));
    }

    @Override
    public BaseViewHolder<KolInfo.Right> getInstance() {
        return new MembersRightsViewHolder(getContext());
    }
}

/*
 * Binds one MembersInfo.CheckDay to a sign-in day cell showing its score, its day and a done
 * marker. onCreateView caches the views that setData fills, and taps on the top area are passed
 * out through the static onSiginClickListener.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.response.MembersInfo;
import com.project.mengquan.androidbase.utils.CommonUtils;

public class MembersSigninViewHolder extends BaseViewHolder<MembersInfo.CheckDay> {
    private View topView;
    private TextView tvScore;
    private TextView tvDone;
    private TextView tvDay;
    private View marginView;
    /**
     * Because it is static, one listener serves every cell of this type at once; while it is null,
     * taps do nothing.
     */
    public static OnSiginClickListener onSiginClickListener;

    public MembersSigninViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_members_sign_in;
    }

    @Override
    public void onCreateView() {
        topView = findViewById(R.id.ll_top);
        tvScore = findViewById(R.id.tv_score);
        tvDone = findViewById(R.id.tv_done);
        tvDay = findViewById(R.id.tv_day);
    }

    @Override
    public void setData(MembersInfo.CheckDay model, int flatPosition) {
        topView.setSelected(model.done);
        if (model.done) {
            tvDone.setVisibility(View.VISIBLE);
        } else {
            tvDone.setVisibility(View.GONE);
        }
        CommonUtils.setAntonText(getContext(), tvScore);
        // A score of 5 reads "+5", and on the next line day 3 reads "3天".
        tvScore.setText("+" + String.valueOf(model.score));
        tvDay.setText(String.valueOf(model.day) + "天");
        // Each bind installs a new listener, so a recycled cell reports its current flatPosition
        // and clickable flag rather than those of an earlier item.
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Days not marked clickable never reach the listener, even when one is set.
                if (model.clickable && onSiginClickListener != null) {
                    onSiginClickListener.onSigin(flatPosition);
                }
            }
        });
    }

    @Override
    public BaseViewHolder<MembersInfo.CheckDay> getInstance() {
        return new MembersSigninViewHolder(getContext());
    }

    public interface OnSiginClickListener {
        void onSigin(int position);
    }
}

/*
 * A share sheet with five targets. Each one passes the ShareModel given at construction to the
 * matching ShareUtils method and then closes the dialog. Unlike ShareArticleDialog, it has no
 * favorite, download, report or delete rows and needs no setter call before it is shown.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.utils.ShareUtils;

public class ShareDialog extends BaseFullScreenDialog implements View.OnClickListener {

    private TextView tvCancel;
    /**
     * Held because ShareUtils takes an Activity rather than a Context.
     */
    private Activity activity;
    private ShareModel shareModel;

    public ShareDialog(@NonNull Activity activity,ShareModel shareModel) {
        super(activity);
        this.activity = activity;
        this.shareModel = shareModel;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share_standard;
    }

    @Override
    protected void onViewCreated() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
        findViewById(R.id.rl_wx).setOnClickListener(this);
        findViewById(R.id.rl_moments).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_qqzone).setOnClickListener(this);
        findViewById(R.id.rl_weibo).setOnClickListener(this);

        // The final setting is true, so a touch outside the sheet dismisses it.
        setCanceledOnTouchOutside(true);

    }

    @Override
    public void onClick(View v) {
        // Ids not listed do nothing here; the cancel text has its own listener.
        switch (v.getId()){
            case R.id.rl_wx:
                ShareUtils.shareWx(activity,shareModel);
                dismiss();
                break;
            case R.id.rl_moments:
                ShareUtils.shareWxCircle(activity,shareModel);
                dismiss();
                break;
            case R.id.rl_qq:
                ShareUtils.shareQQ(activity,shareModel);
                dismiss();
                break;
            case R.id.rl_qqzone:
                ShareUtils.shareQzone(activity,shareModel);
                dismiss();
                break;
            case R.id.rl_weibo:
                ShareUtils.shareWeibo(activity,shareModel);
                dismiss();
                break;
        }
    }
}

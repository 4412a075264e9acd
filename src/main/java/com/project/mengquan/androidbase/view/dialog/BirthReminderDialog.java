/*
 * Full-screen dialog that shows a pet's birthday notice with an avatar and text, plus an action
 * that opens a related moment. onViewCreated binds the close and action views and sets the header
 * image. setData must come after it, since it fills the content and sets the click handler on
 * tvFunction, which is assigned only in onViewCreated. Outside taps do not close the dialog.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.model.response.PetBirthModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;

public class BirthReminderDialog extends BaseFullScreenDialog {

    private ImageView tvCancel;
    private TextView tvFunction;

    public BirthReminderDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated() {
        tvCancel = findViewById(R.id.iv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvFunction = findViewById(R.id.tv_function);

        ((ImageView) findViewById(R.id.iv_header)).setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/2131230941"));
        setCanceledOnTouchOutside(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void setData(final PetBirthModel model){
        ((ImageView) findViewById(R.id.iv_head_portrait)).setImageURI(CommonUtils.getImgUri(model.avatar));
        ((TextView) findViewById(R.id.tv_content)).setText(String.valueOf(model.text));
        tvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when model.id is non-null; moment_id is what gets
                // opened, and the dialog closes either way.
                if (model.id != null){
                    Router.goMomentDetail(getContext(),model.moment_id);
                }
                dismiss();
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_birth_reminder;
    }
}

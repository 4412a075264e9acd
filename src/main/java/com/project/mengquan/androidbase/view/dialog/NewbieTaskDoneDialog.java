/*
 * Shows a completion notice with a fixed header image; the cancel icon and the function button
 * both just close it, and outside touches do not.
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

public class NewbieTaskDoneDialog extends BaseFullScreenDialog {


    private ImageView tvCancel;
    private TextView tvFunction;


    public NewbieTaskDoneDialog(@NonNull Context context) {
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
        tvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the task prompt, this button routes nowhere and only dismisses.
                dismiss();
            }
        });
        ((ImageView) findViewById(R.id.iv_header)).setImageURI(Uri.parse("res:///2131230838"));
        // With outside cancel off, a touch can close the notice only through its two buttons.
        setCanceledOnTouchOutside(false);
        // FLAG_ALT_FOCUSABLE_IM inverts how this window interacts with the input method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_newbie_task_done;
    }
}

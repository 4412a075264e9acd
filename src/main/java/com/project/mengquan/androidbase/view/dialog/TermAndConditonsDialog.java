/*
 * Shows the terms layout with a single button that only dismisses. Touching outside does not close
 * it, and it returns no result to the caller.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

public class TermAndConditonsDialog extends BaseFullScreenDialog {
    private TextView tvContent;
    private TextView tvFunction;

    public TermAndConditonsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_terms_and_conditions;
    }

    @Override
    protected void onViewCreated() {
        tvContent = findViewById(R.id.tv_content);
        tvFunction = findViewById(R.id.tv_function);
        tvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
        // Using the same value as flag and mask sets only FLAG_ALT_FOCUSABLE_IM. That flag changes
        // how this focusable window relates to the soft input method, and the window's other flags
        // stay unchanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}

/*
 * Shows a confirmation sheet with a delete area and a cancel text. Tapping the delete area
 * notifies OnDelelteClickListener if one is set and closes the dialog either way, while cancel or
 * an outside touch only closes it.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

/**
 * @Description:删除对话框
 */
public class DeleteDialog extends BaseFullScreenDialog {

    private TextView tvCancel;
    private ConstraintLayout deleteView;
    /**
     * Stays null until setOnDeleteClickListener is called, and the click handler checks for that,
     * so without a listener the delete area behaves like cancel.
     */
    private OnDelelteClickListener onDelelteClickListener;


    public DeleteDialog(@NonNull Context context) {
        super(context);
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
        deleteView = findViewById(R.id.top_button);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelelteClickListener != null) {
                    onDelelteClickListener.onDelete();
                }
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    public void setOnDeleteClickListener(OnDelelteClickListener onDelelteClickListener) {
        this.onDelelteClickListener = onDelelteClickListener;
    }


    public interface OnDelelteClickListener {
        void onDelete();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_delete;
    }
}

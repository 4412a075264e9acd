/*
 * A two-button confirmation for leaving a step. Each button reports its choice to the optional
 * listener and then dismisses. Touching outside does not close it, so the user must pick one of
 * the two.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

public class StepQuitDialog extends BaseFullScreenDialog {

    private TextView tvCancel;
    private TextView tvEnsure;
    private StepQuitDialog.onClickListener onClickListener;

    public StepQuitDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_step_quit;
    }

    @Override
    protected void onViewCreated() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvEnsure = findViewById(R.id.tv_ensure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null){
                    // The callback runs before dismiss, so the listener is called while the dialog
                    // is still showing.
                    onClickListener.onCancel();
                }
                dismiss();
            }
        });

        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null){
                    onClickListener.onEnsure();
                }
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
    }

    public void setOnClickListener(StepQuitDialog.onClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public interface onClickListener{
        void onEnsure();

        void onCancel();
    }

}

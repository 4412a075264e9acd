/*
 * Lets the user pick a report reason in two stages. Tapping the top row hides it and shows a
 * detail panel, and the panel's close icon swaps the two back. Each child of the detail panel from
 * index 2 onward becomes a reason button. It sends a numeric type to the listener and then closes
 * the dialog.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

public class ReportDialog extends BaseFullScreenDialog {

    private TextView tvCancel;
    private ConstraintLayout topButtonConstraintLayout;
    private ConstraintLayout topDetailConstraintLayout;
    /**
     * Optional; when it is null, choosing a reason only dismisses the dialog.
     */
    private onClickListener onClickListener;

    public ReportDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_report;
    }

    @Override
    protected void onViewCreated() {
        topButtonConstraintLayout = findViewById(R.id.top_button);
        topDetailConstraintLayout = findViewById(R.id.top_button_detail);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
        topButtonConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topButtonConstraintLayout.setVisibility(View.GONE);
                topDetailConstraintLayout.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.iv_detail_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topDetailConstraintLayout.setVisibility(View.GONE);
                topButtonConstraintLayout.setVisibility(View.VISIBLE);
            }
        });

        setCanceledOnTouchOutside(true);

        int count = topDetailConstraintLayout.getChildCount();

        // Children 0 and 1 get no handler here. The type is index/2 with integer division, so
        // children 2 and 3 both give 1, children 4 and 5 both give 2, and so on.
        for (int i = 2; i < count; i = i+1 ) {
            // The loop variable is copied into a final local so the anonymous listener can capture
            // it.
            final int index = i;
            topDetailConstraintLayout.getChildAt(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickListener!=null){
                        onClickListener.onChoose(index/2);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setOnClickListener(ReportDialog.onClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public interface onClickListener{
        void onChoose(int type);
    }
}

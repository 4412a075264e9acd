/*
 * Shows one comment's author and text with a comment row and a function row whose label, icon and
 * behavior depend on whether the comment is the viewer's own. setData fills the views found in
 * onViewCreated and wires every click, so it must run after those views are bound. For the
 * viewer's own comment the function row deletes. Otherwise it swaps the top buttons for a report
 * panel, and each entry there reports a type number to OnFunctionListener.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

public class CommentDialog extends BaseFullScreenDialog {

    private TextView tvUserName, tvCancel, tvContent, tvFunction;
    private View commentView, functionView;
    private ImageView ivFunction, ivNext;
    private OnFunctionListener onFunctionListener;
    private ConstraintLayout reportView;
    private LinearLayout topButtonConstraintLayout;


    public CommentDialog(Context context) {
        super(context);
    }


    @Override
    protected void onViewCreated() {
        tvUserName = findViewById(R.id.tv_comment_user);
        tvContent = findViewById(R.id.tv_comment_content);
        commentView = findViewById(R.id.view_comment);
        functionView = findViewById(R.id.view_function);
        reportView = findViewById(R.id.top_button_detail);
        tvFunction = findViewById(R.id.tv_title);
        ivFunction = findViewById(R.id.iv_icon);
        topButtonConstraintLayout = findViewById(R.id.top_button);
        ivNext = findViewById(R.id.iv_next);
        setCanceledOnTouchOutside(true);
    }



    public void setData(String userName, String content, boolean isMine) {
        // isMine sets the label, the visibility of the next arrow and the delete or report icon
        // together, so the three always match.
        tvFunction.setText(isMine ? "删除" : "举报");
        ivNext.setVisibility(isMine ? View.GONE: View.VISIBLE);
        ivFunction.setImageResource(isMine ? R.drawable.icon_delete : R.drawable.report);
        tvUserName.setText(userName + ":");
        // String.valueOf turns a null content into the text "null" instead of throwing.
        tvContent.setText(String.valueOf(content));
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFunctionListener != null) {
                    onFunctionListener.onComment();
                }
                dismiss();
            }
        });
        findViewById(R.id.iv_detail_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the report panel brings back the top buttons without dismissing the
                // dialog.
                reportView.setVisibility(View.GONE);
                topButtonConstraintLayout.setVisibility(View.VISIBLE);
            }
        });
        functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMine) {
                    // Own comments go straight to onDelete; the listener must be set by then
                    // because this branch calls it directly.
                    onFunctionListener.onDelete();
                    dismiss();
                } else {
                    reportView.setVisibility(View.VISIBLE);
                    topButtonConstraintLayout.setVisibility(View.GONE);
                }

            }
        });
        int childCount =   reportView.getChildCount();
        // Children from index 2 on are treated as report entries, and the report type is the child
        // index halved with integer division: children 2 and 3 give type 1, and children 4 and 5
        // give type 2.
        for (int i = 2; i < childCount; i++) {
            // Copied into a local so each anonymous listener captures the value from its own
            // iteration.
            int index = i;
            reportView.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFunctionListener != null) {
                        onFunctionListener.onReport(index / 2);
                    }
                    dismiss();
                }
            });

        }

    }

    public void setOnFunctionListener(OnFunctionListener onFunctionListener) {
        this.onFunctionListener = onFunctionListener;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_comment_click;
    }

    public interface OnFunctionListener {
        void onComment();

        void onDelete();

        void onReport(int reportType);
    }

}

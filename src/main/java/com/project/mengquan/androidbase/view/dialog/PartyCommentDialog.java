/*
 * Shows a party's comments in a RecyclerView, with an empty-state view and a button for writing a
 * new comment. setData turns the given comments into SubComment rows through
 * CommonUtils.getCommentList, builds a fresh CommentsAdapter with a footer, and toggles between
 * the list and the empty view. The listener stored by setOnLevelOneCommentListener serves both the
 * adapter and the write button.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.CommentsAdapter;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class PartyCommentDialog extends BaseFullScreenDialog {
    private View  emptyView;
    private RecyclerView recyclerView;
    private List<MomentsModel.SubComment> comments = new ArrayList<>();
    private CommentsAdapter adapter;
    /**
     * Handed to each adapter that setData builds, so set it before setData; an adapter built
     * earlier keeps whatever listener it had.
     */
    private CommentsAdapter.OnCommentListener onCommentListener;


    public PartyCommentDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onViewCreated() {
           emptyView = findViewById(R.id.view_empty);
        recyclerView = findViewById(R.id.recyclerview);
        findViewById(R.id.view_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified only when LoginUtils.NoNeedBindPhone allows it, and it
                // must already be set because it is called directly.
                if (LoginUtils.NoNeedBindPhone(getContext())) {
                    onCommentListener.onComment(-1,null);
                }

            }
        });
        // The content area's height is the screen height minus the x176 dimension in pixels, e.g.
        // 1920 - 176 = 1744 if that dimension resolves to 176 px.
        findViewById(R.id.view_content).getLayoutParams().height = QMUIDisplayHelper.getScreenHeight(getContext()) - CommonUtils.getDimensionPixel(R.dimen.x176);

    }

    public void setData(List<MomentsModel.Comment> list) {
        comments.clear();
        comments.addAll(CommonUtils.getCommentList(list));
        adapter = new CommentsAdapter(comments, list, getContext());
        adapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_comment,null));
        if (onCommentListener != null) {
            adapter.setOnCommentListener(onCommentListener);
        }
        recyclerView.setAdapter(adapter);
        // Emptiness is judged on the derived rows, not on the incoming list.
        if (comments.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }



    public void setOnLevelOneCommentListener(CommentsAdapter.OnCommentListener onToastEventListener) {
        this.onCommentListener = onToastEventListener;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_party_comment;
    }
}

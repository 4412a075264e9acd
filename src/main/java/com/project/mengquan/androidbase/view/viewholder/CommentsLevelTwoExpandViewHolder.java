/*
 * Renders the row that offers to expand a comment thread, reading "展开查看剩余N条评论" (expand to see the
 * remaining N comments), where N is the bound SubComment's expandSize; an expandSize of 4 gives
 * "展开查看剩余4条评论".
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;

public class CommentsLevelTwoExpandViewHolder extends BaseViewHolder<MomentsModel.SubComment>{
    private TextView tvName;
    public CommentsLevelTwoExpandViewHolder(Context context) {
        super(context);
    }
    @Override
    public void onCreateView() {
        tvName =(TextView) findViewById(R.id.tv_text);
    }

    @Override
    public void setData(MomentsModel.SubComment data, int position) {
        tvName.setText("展开查看剩余"+data.expandSize+"条评论");
    }


    @Override
    protected int getRootViewId() {
        return R.layout.vh_comment_expand;
    }
}

/*
 * Supplies the vh_comment_narrow layout as a row in the comment list. onCreateView looks up
 * tv_text, but setData changes nothing, so the row shows only what the layout itself defines,
 * whatever SubComment or position is bound.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;

public class CommentsLevelTwoNarrowViewHolder extends BaseViewHolder<MomentsModel.SubComment>{
    private TextView tvName;
    public CommentsLevelTwoNarrowViewHolder(Context context) {
        super(context);
    }
    @Override
    public void onCreateView() {
        tvName =(TextView) findViewById(R.id.tv_text);
    }

    @Override
    public void setData(MomentsModel.SubComment data, int position) {

    }


    @Override
    protected int getRootViewId() {
        return R.layout.vh_comment_narrow;
    }
}

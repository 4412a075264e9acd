/*
 * Fills one row of a level table with a rank and the score it needs. The row at position 0 acts as
 * the column header, and the remaining rows show RankModel data. Rows alternate in selected state.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.response.RankModel;

public class MembersLevelInstructionViewholder extends BaseViewHolder<RankModel>{
    private View marginview;
    private TextView tvLevel;
    private TextView tvScore;
    public MembersLevelInstructionViewholder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        marginview = findViewById(R.id.marginView);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvScore = (TextView) findViewById(R.id.tv_score);
    }

    @Override
    public void setData(RankModel data, int position) {
        // Position 0 gets fixed titles, 级别 (level) and 升级所需积分 (points needed to upgrade), and the
        // data check below skips it, so its RankModel is never shown.
        if(position==0){
            marginview.setVisibility(View.GONE);
            tvLevel.setText("级别");
            tvScore.setText("升级所需积分");
        }else{
            marginview.setVisibility(View.GONE);
        }
        if(data!=null&&position!=0){
            tvLevel.setText(String.valueOf(data.rank));
            tvScore.setText(String.valueOf(data.score));
        }
        // Odd positions (1, 3, …) are marked selected and even ones are not, so whatever the
        // layout draws for the selected state alternates down the table.
        rootView.setSelected(position%2==1);
    }

    @Override
    public BaseViewHolder<RankModel> getInstance() {
        return new MembersLevelInstructionViewholder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_members_level_instruction_item;
    }
}

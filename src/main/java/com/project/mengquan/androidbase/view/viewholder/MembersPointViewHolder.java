/*
 * Shows one points record from a PointModel in the vh_members_points row, with description, time
 * and a signed amount. A record's type decides both the sign and the selected state of the amount
 * view.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.response.PointModel;

public class MembersPointViewHolder extends BaseViewHolder<PointModel>{
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvPoints;
    public MembersPointViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPoints = (TextView) findViewById(R.id.tv_points);
    }

    @Override
    public void setData(PointModel data, int position) {
        if(data!=null){
            tvTitle.setText(String.valueOf(data.desc));
            tvTime.setText(String.valueOf(data.created_at));
            // type 1 marks the amount selected and prefixes "+", and any other type prefixes "-";
            // an amount of 20 shows "+20" for type 1 and "-20" for type 2.
            tvPoints.setSelected(data.type==1);
            if(data.type==1){
                tvPoints.setText("+"+String.valueOf(data.amount));
            }else{
                tvPoints.setText("-"+String.valueOf(data.amount));
            }

        }
    }

    @Override
    public BaseViewHolder<PointModel> getInstance() {
        return new MembersPointViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_members_points;
    }
}

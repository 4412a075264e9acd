/*
 * Adapter holding ImpressionResponse items for a tag layout: each row shows the item's title and a
 * delete icon, and the selection callback marks even positions as selected. Items are added
 * through onlyAddAll or clearAndAddAll, which notify observers. Deletes are only reported to the
 * listener, which has to change the data itself.
 */
package com.project.mengquan.androidbase.common.widget.flowTag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 用来保存和获取数据的Adapter
 * </pre>
 */
public class SelectTagAdapter<ImpressionResponse> extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;

    /**
     * Elements are the fully qualified model class, not the class's type parameter of the same
     * name.
     */
    private final List<com.project.mengquan.androidbase.model.response.ImpressionResponse> mDataList;

    private OnItemDeleteClickListener onItemDeleteClickListener;

    public SelectTagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not used.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vh_stepfour_tag_selected, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_content);
        tv_name.setText(String.valueOf(this.mDataList.get(position).title));
        view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reports the position captured when the row was built; the adapter removes
                // nothing itself.
                if(onItemDeleteClickListener != null) onItemDeleteClickListener.onDelete(position);
            }
        });

        return view;
    }

    public void onlyAddAll(List<com.project.mengquan.androidbase.model.response.ImpressionResponse> list) {
        this.mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears first, so the single notify in onlyAddAll covers both steps.
     */
    public void clearAndAddAll(List<com.project.mengquan.androidbase.model.response.ImpressionResponse> list) {
        this.mDataList.clear();
        onlyAddAll(list);
    }

    /**
     * Positions 0, 2, 4 and so on report selected, while 1, 3 and so on do not.
     */
    @Override
    public boolean isSelectedPosition(int position) {
        // 偶数位置设置为选中
        return position % 2 == 0;
    }

    public interface OnItemDeleteClickListener {
        void onDelete(int position);
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
        this.onItemDeleteClickListener = listener;
    }

}

/*
 * Feeds impression tags to a flow layout. clearAndAddAll swaps in a new list and signals the
 * change, after which the layout asks getCount and getView for the rows. Each getView call
 * inflates a fresh tag view and shows that item's title.
 */
package com.project.mengquan.androidbase.common.widget.flowTag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.model.response.ImpressionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选宠物印象标签的Adapter，配合FlowTagLayout使用
 */
public class TagAdapter<T> extends BaseAdapter {

    private final Context mContext;

    /**
     * The adapter owns this list and never replaces it. clearAndAddAll copies the caller's items
     * in, so later changes to the caller's list don't show until it is called again.
     */
    private final List<ImpressionResponse> mDataList;

    public TagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only holds until the next clearAndAddAll.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vh_stepfour_tag, parent, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(String.valueOf(mDataList.get(position).title));
        return view;
    }

    /**
     * Replaces the contents with one change notification.
     */
    public void clearAndAddAll(List<ImpressionResponse> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }
}

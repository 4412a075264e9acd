/*
 * Adapts a data list to a RecyclerView with an optional header row, built from the first headList
 * entry, and an optional footer view at the end. getItemCount and getItemViewType lay out
 * positions from two facts: whether headList is empty and whether mFooterView is set.
 * onCreateViewHolder builds header and data rows from fresh copies of the two prototype holders
 * and wraps the footer view as it is. onBindViewHolder shifts adapter positions past the header
 * slot to index dataList and attaches separate header and item click callbacks.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.common.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose position 0 is always the header, followed by dataList entries offset
 * by the single header slot.
 */
public class CommonHeaderRecyclerAdapter<Model> extends BaseLoadMoreAdapter {

    /**
     * Only its first entry is ever shown; beyond that, the code only asks whether it is empty.
     */
    private List<Model> headList;
    private List<Model> dataList;
    /**
     * Prototype holders: onCreateViewHolder calls getInstance() on them for each new row and never
     * binds them directly.
     */
    public BaseViewHolder<Model> headerViewholder;
    public BaseViewHolder<Model> viewholder;

    private static final int TYPE_HEADER = 1;  //说明是带有Header的
    private static final int TYPE_FOOTER = 2;  //说明是带有Footer的
    private static final int TYPE_NORMAL = 0;

    private View mFooterView;

    public CommonHeaderRecyclerAdapter(List<Model> headList, List<Model> dataList, BaseViewHolder<Model> headerViewholder, BaseViewHolder<Model> viewholder) {
        this.dataList = dataList == null ? new ArrayList<Model>() : dataList;
        this.headList = headList == null ? new ArrayList<Model>() : headList;
        this.headerViewholder = headerViewholder;
        this.viewholder = viewholder;
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, int position);
    }

    public interface OnHeaderClickListener {
        void onItemClicked(View v);
    }

    private OnItemClickListener onItemClickListenr;
    private OnHeaderClickListener onHeaderClickListener;

    public void setOnItemClickListenr(OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    public void setOnHeaderClickListenr(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    @Override
    public int getItemCount() {
        // One header slot while headList holds an entry, plus one slot for the footer view when set.
        return dataList.size() + (headList.isEmpty() ? 0 : 1) + (mFooterView == null ? 0 : 1);
    }


    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View headerView) {
        mFooterView = headerView;
        // Notifies an insert at the last position, where the footer is now counted.
        notifyItemInserted(getItemCount() - 1);
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while headList holds an entry.
        if (headList != null && !headList.isEmpty() && position == 0) {
            return TYPE_HEADER;
        }
        // Checked after the header, so with no data and an empty headList the footer sits at
        // position 0.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // headList is never null after the constructor, so this branch is chosen by view type
        // alone.
        if (headList != null && viewType == TYPE_HEADER) {
            BaseViewHolder<Model> mBaseViewHolder = headerViewholder.getInstance();
            mBaseViewHolder.initview(parent);
            return new ViewHolder<Model>(mBaseViewHolder);
        } else if (mFooterView != null && viewType == TYPE_FOOTER) {
            // The footer is wrapped in a plain holder, so the ViewHolder check in onBindViewHolder
            // skips it and it is never bound.
            return new JustViewHolder(mFooterView);
        } else {
            BaseViewHolder<Model> mBaseViewHolder = viewholder.getInstance();
            mBaseViewHolder.initview(parent);
            return new ViewHolder<Model>(mBaseViewHolder);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            if (headList != null && !headList.isEmpty() && position == 0) {
                ViewHolder<Model> viewHolder = (ViewHolder<Model>) holder;
                viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHeaderClickListener != null) {
                            onHeaderClickListener.onItemClicked(((ViewHolder) holder).getRootView());
                        }
                    }
                });
                // position is 0 here, so this always binds the first headList entry.
                viewHolder.bindData(headList.get(position), position);
            } else {
                final ViewHolder<Model> viewHolder = (ViewHolder<Model>) holder;
                viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListenr != null) {
                            // Reports the data index, not the adapter position: with a header,
                            // adapter position 3 reports index 2.
                            onItemClickListenr.onItemClicked(((ViewHolder) holder).getRootView(), position - (headList.isEmpty() ? 0 : 1));
                        }
                    }
                });
                // Data items are found by subtracting the single header slot at the top.
                viewHolder.bindData(dataList.get(position - (headList.isEmpty() ? 0 : 1)), position);
            }
        }
    }

    /**
     * Wraps a BaseViewHolder so RecyclerView can recycle it, using the holder's root as itemView.
     * initview is called before wrapping because this constructor reads getRootView().
     */
    public static class ViewHolder<Model> extends RecyclerView.ViewHolder {

        BaseViewHolder<Model> viewholder;

        public ViewHolder(BaseViewHolder<Model> viewholder) {
            super(viewholder.getRootView());
            this.viewholder = viewholder;
        }

        public void bindData(Model model, int position) {
            viewholder.setData(model, position);
        }

        public View getRootView() {
            return itemView;
        }
    }

    private class JustViewHolder extends RecyclerView.ViewHolder {

        public JustViewHolder(View view) {
            super(view);
        }
    }
}

/*
 * Builds one section for a vlayout DelegateAdapter. The section returns its own LayoutHelper and
 * reports one viewType for all its rows. Each row is created by copying the prototype
 * BaseViewHolder through getInstance, inflating the copy with initview and wrapping it in a
 * RecyclerView holder whose itemView is the row's root view. Binding sets a click handler and
 * passes the item and position to the copy's setData. dataList is kept by reference, so changes to
 * it show once the adapter is notified.
 */
package com.project.mengquan.androidbase.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

/**
 * One section of a vlayout DelegateAdapter: a list shown with a layout helper, each row built from
 * a copy of the prototype holder. viewType keeps the sections' rows apart in a shared view pool.
 */
public class VCommonAdapter<Model> extends DelegateAdapter.Adapter<VCommonAdapter.ViewHolder<Model>> {
    private List<Model> dataList;
    private BaseViewHolder<Model> viewholder;
    private int viewType;
    private LayoutHelper layoutHelper;
    private OnItemClickListener onItemClickListenr;

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    public VCommonAdapter(List<Model> dataList, BaseViewHolder<Model> viewholder, int viewType, LayoutHelper layoutHelper) {
        this.dataList = dataList;
        this.viewholder = viewholder;
        this.viewType = viewType;
        this.layoutHelper = layoutHelper;
    }

    public void setOnItemClickListenr(OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position returns the constructor's viewType, so two sections given the same value
        // could receive each other's recycled rows of another holder class.
        return viewType;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder<Model> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The prototype itself is never shown; each created row gets its own copy, so rows do not
        // share child views.
        BaseViewHolder<Model> holder = viewholder.getInstance();
        holder.initview(parent);
        return new ViewHolder<>(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder<Model> holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenr != null) {
                    // Reports the position captured at bind time, the same index used for
                    // dataList.
                    onItemClickListenr.onItemClicked(holder.itemView, position);
                }
            }
        });
        holder.viewholder.setData(dataList.get(position), position);
    }

    public static class ViewHolder<Model> extends RecyclerView.ViewHolder {
        BaseViewHolder<Model> viewholder;

        public ViewHolder(BaseViewHolder<Model> viewholder) {
            super(viewholder.getRootView());
            this.viewholder = viewholder;
        }
    }
}

/*
 * Adapts a list to a RecyclerView with paging from BaseLoadMoreAdapter. Adapter positions count an
 * optional header at 0 and an optional footer at the end, and rows in between map to dataList by
 * subtracting the header. Header and footer are shown through plain holders around the given
 * views, while data rows are copies of the prototype BaseViewHolder wrapped in ViewHolder.
 * Changing the header or footer notifies the whole list.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.common.BaseViewHolder;

import java.util.List;

/**
 * RecyclerView adapter over one list, each row built from a copy of the prototype holder, with an
 * optional header and footer view. Rows and clicks use the index in dataList.
 */
public class CommonRecyclerAdapter<Model> extends BaseLoadMoreAdapter {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    private List<Model> dataList;
    private BaseViewHolder<Model> viewholder;
    private View mHeaderView;
    private View mFooterView;
    private OnItemClickListener onItemClickListenr;

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * The holder is taken raw: callers pair lists and holders of related but different types.
     */
    @SuppressWarnings("unchecked")
    public CommonRecyclerAdapter(List<Model> dataList, BaseViewHolder viewholder) {
        this.dataList = dataList;
        this.viewholder = viewholder;
    }

    public void setOnItemClickListenr(OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * null removes the footer.
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // With 3 items, a header and a footer this is 5: the header at 0, items at 1 to 3 and the
        // footer at 4.
        return dataList.size() + headerCount() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so with no data and both views set, position 0 is the header
        // and position 1 the footer.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new JustViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return new JustViewHolder(mFooterView);
        }
        // Each data row gets its own copy of the prototype holder, built and inflated into parent
        // here.
        BaseViewHolder<Model> holder = viewholder.getInstance();
        holder.initview(parent);
        return new ViewHolder<>(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders carry no data, so only wrapped rows are bound.
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        // Turns the adapter position back into a dataList index: with a header, position 1 becomes
        // index 0; without one the two are equal.
        final int index = position - headerCount();
        final ViewHolder<Model> viewHolder = (ViewHolder<Model>) holder;
        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenr != null) {
                    onItemClickListenr.onItemClicked(viewHolder.getRootView(), index);
                }
            }
        });
        viewHolder.bindData(dataList.get(index), index);
    }

    /** The same wrapping holder as CommonHeaderRecyclerAdapter's, under the name other adapters test for. */
    public static class ViewHolder<Model> extends CommonHeaderRecyclerAdapter.ViewHolder<Model> {
        public ViewHolder(BaseViewHolder<Model> viewholder) {
            super(viewholder);
        }
    }

    /**
     * Wraps the header or footer view as it is; there is nothing to bind.
     */
    private static class JustViewHolder extends RecyclerView.ViewHolder {
        JustViewHolder(View view) {
            super(view);
        }
    }
}

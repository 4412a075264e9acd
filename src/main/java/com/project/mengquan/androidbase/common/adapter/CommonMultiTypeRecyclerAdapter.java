/*
 * Adapts a list of TypedModel entries to a RecyclerView in which each entry's type picks the
 * layout, with optional header and footer views around them. getItemViewType returns each entry's
 * type, and onCreateViewHolder looks that type up in viewHolderMap and builds a fresh holder from
 * the mapped prototype. onBindViewHolder removes the header offset, binds the entry's object
 * payload and wires the click callback. Header and footer views are wrapped and never bound, so
 * setting them only shifts positions.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.TypedModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多种布局的混合的adapter 通过传入多个类型的布局
 */
public class CommonMultiTypeRecyclerAdapter<Model extends TypedModel> extends android.support.v7.widget.RecyclerView.Adapter {

    /**
     * Keys are TypedModel.type values, and every type present in dataList needs an entry, because
     * a missing key gives null to onCreateViewHolder.
     */
    private Map<Integer, BaseViewHolder> viewHolderMap;

    private List<TypedModel> dataList;
    private View mHeaderView;
    private View mFooterView;
    /**
     * Entry types of 0 or 999 are read as header or footer whenever that view is set, so entries
     * must avoid those values in that case.
     */
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_FOOTER = 999;  //说明是带有Footer的

    public CommonMultiTypeRecyclerAdapter(List<TypedModel> dataList, Map<Integer, BaseViewHolder> viewHolderMap) {
        this.dataList = dataList == null ? new ArrayList<TypedModel>() : dataList;
        this.viewHolderMap = viewHolderMap;
    }

    private CommonRecyclerAdapter.OnItemClickListener onItemClickListenr;

    public void setOnItemClickListenr(CommonRecyclerAdapter.OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public int getItemCount() {
        // The header and the footer each add one slot: 10 entries with both set gives 12.
        if (mHeaderView == null && mFooterView == null) {
            return dataList.size();
        } else if (mHeaderView == null) {
            return dataList.size() + 1;
        } else if (mFooterView == null) {
            return dataList.size() + 1;
        } else {
            return dataList.size() + 2;
        }

    }


    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces the new slot at position 0, which moves every entry down by one.
        notifyItemInserted(0);
    }


    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View headerView) {
        mFooterView = headerView;
        // Called after the field is assigned, so getItemCount already counts the footer and the
        // last index is its slot.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and the last position are typed as header and footer only when that view is set.
        if (mHeaderView != null || mFooterView != null) {
            if (mHeaderView != null && position == 0) {
                return TYPE_HEADER;
            } else if (mFooterView != null && position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                // Data is read past the header offset, as in onBindViewHolder.
                return dataList.get(mHeaderView != null ? position - 1 : position).type;
            }
        } else {
            return dataList.get(position).type;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new JustViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new JustViewHolder(mFooterView);
        }

        BaseViewHolder viewHolder = viewHolderMap.get(viewType);
        BaseViewHolder baseViewHolder = viewHolder.getInstance();
        baseViewHolder.initview(parent);
        return new ViewHolder(baseViewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Bound only when the holder is this class's own ViewHolder type created above.
        if (holder instanceof ViewHolder) {
            if (getHeaderView() != null) {
                position--;
            }
            ViewHolder viewHolder = (ViewHolder) holder;
            // Captured after the header shift, so the click callback reports the entry's index in
            // dataList, not the adapter position.
            final int index = position;
            viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListenr != null) {
                        onItemClickListenr.onItemClicked(((ViewHolder) holder).getRootView(), index);
                    }
                }
            });
            viewHolder.bindData(dataList.get(position), position);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder viewholder;

        public ViewHolder(BaseViewHolder viewholder) {
            super(viewholder.getRootView());
            this.viewholder = viewholder;
        }

        /**
         * Passes the TypedModel's object payload to the holder, not the TypedModel itself.
         */
        public void bindData(TypedModel model, int position) {
            viewholder.setData(model.object, position);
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

    public interface OnItemClickListener {
        void onItemClicked(View v, int position);
    }

}

/*
 * Adapts a list of models to a list widget, building each row from a prototype BaseViewHolder.
 * getView either makes a fresh holder from the prototype and tags its root view with it, or takes
 * the holder back from a recycled view's tag. It then rewires the click listener, binds the model
 * and calls the doSomething hook.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.project.mengquan.androidbase.common.BaseViewHolder;

import java.util.List;

public class CommonAdapter<MODEL> extends BaseAdapter {

    /**
     * Prototype only: each new row gets its own holder from getInstance(), and this object is
     * never bound to a row here.
     */
    protected BaseViewHolder<MODEL> instance;
    protected List<MODEL> modelList;

    private OnItemClickListener onItemClickListener;

    public CommonAdapter(List<MODEL> modelList, BaseViewHolder<MODEL> instance) {
        this.instance = instance;
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View view;
        BaseViewHolder<MODEL> base;
        if (convertView == null) {
            base = instance.getInstance();
            base.initview(parent);
            view = base.getRootView();
            // The tag lets the else branch below find the holder again when this view comes back
            // as convertView.
            view.setTag(base);
        } else {
            view = convertView;
            base = (BaseViewHolder<MODEL>) convertView.getTag();
        }

        // Set again on every bind so that a recycled view reports its current position, not the
        // one it was first bound to.
        base.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(v, position);
                }
            }
        });

        base.setIndex(position);
        base.setData(modelList.get(position), position);


        doSomething(position, view, parent);
        return base.getRootView();
    }

    protected void doSomething(int position, View view, ViewGroup parent) {
    }

}

package com.project.mengquan.androidbase.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a list. The adapters keep one holder as a prototype and ask it for a fresh copy
 * (getInstance) per row, then call initview, which inflates getRootViewId and runs onCreateView.
 */
public abstract class BaseViewHolder<T> {
    private Context context;
    protected View rootView;
    private int index;

    public BaseViewHolder(Context context) {
        this.context = context;
    }

    protected abstract int getRootViewId();

    /**
     * Runs once after the row view is inflated: look the child views up here.
     */
    public abstract void onCreateView();

    public abstract void setData(T item, int position);

    /**
     * A new holder of the same class, made through its (Context) constructor; holders with other
     * constructors override this.
     */
    public BaseViewHolder<T> getInstance() {
        try {
            // Needs a public constructor taking only a Context. A non-static inner class, or one
            // without that constructor, fails here.
            return getClass().getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            // Wraps the checked reflection exceptions, so a holder without that constructor fails
            // when its first row is created.
            throw new RuntimeException(e);
        }
    }

    public void initview(ViewGroup parent) {
        // Not attached: the parent only supplies layout params, and the RecyclerView adds the view
        // itself.
        rootView = LayoutInflater.from(context).inflate(getRootViewId(), parent, false);
        onCreateView();
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return context;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public <V extends View> V findViewById(int id) {
        return rootView.findViewById(id);
    }
}

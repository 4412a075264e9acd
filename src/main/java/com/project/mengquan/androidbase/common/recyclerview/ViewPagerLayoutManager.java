package com.project.mengquan.androidbase.common.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager that pages like a ViewPager: one full-size item at a time, snapped by a
 * PagerSnapHelper, with callbacks for the first layout, a newly settled page and a page leaving.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private boolean initCompleted;
    /**
     * NO_POSITION until the first layout with items sets it to 0.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Direction of the last scroll: true towards later items.
     */
    private boolean isNext = true;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (onViewPagerListener != null) {
                        // isNext is the direction of the last scroll, not of this view in
                        // particular.
                        onViewPagerListener.onPageRelease(isNext, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper and child listener are added here and removed on detach. Otherwise a
        // reattach would add the listener again and double every onPageRelease.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
        // Clearing the snap helper lets it attach again on the next attach.
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The first layout with items shows page 0.
        if (!initCompleted && getChildCount() > 0) {
            // Never reset, so onInitComplete fires once per manager, even if the data changes
            // later. Page 0 gets no onPageSelected.
            initCompleted = true;
            selectedPosition = 0;
            if (onViewPagerListener != null) {
                onViewPagerListener.onInitComplete();
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only settled scrolls count. A scroll that settles back on the same page sends no
        // callback.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View snapView = snapHelper.findSnapView(this);
            if (snapView == null) {
                return;
            }
            int position = getPosition(snapView);
            if (position != selectedPosition) {
                selectedPosition = position;
                if (onViewPagerListener != null) {
                    onViewPagerListener.onPageSelected(position, isNext);
                }
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A zero-length scroll counts as moving towards later items.
        isNext = dy >= 0;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        isNext = dx >= 0;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public interface OnViewPagerListener {

        /**
         * The first page is laid out.
         */
        void onInitComplete();

        /**
         * A page left the screen; isNext tells whether the list was moving towards later pages.
         */
        void onPageRelease(boolean isNext, int position);

        /**
         * The list settled on a different page.
         */
        void onPageSelected(int position, boolean isNext);
    }
}

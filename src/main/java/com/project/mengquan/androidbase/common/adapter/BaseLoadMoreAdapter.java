package com.project.mengquan.androidbase.common.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Adapter base that asks for the next page when the list is scrolled to its last row. Load-more
 * is on only while enabled, and asks once until finishLoadmore is called.
 */
public abstract class BaseLoadMoreAdapter extends RecyclerView.Adapter {
    private boolean enableLoadmore = true;
    private boolean loading = false;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void initLoadMore(RecyclerView recyclerView, final OnLoadMoreListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Upward scrolls never ask. RecyclerView also calls onScrolled with 0, 0 after a
                // layout, so a list shorter than the screen can ask without any scrolling.
                if (!enableLoadmore || loading || dy < 0) {
                    return;
                }
                // The last row is visible, e.g. 20 items gives position 19. Header and footer
                // count as rows. With no rows, -1 >= -1 holds, so an empty list asks too.
                if (getLastVisiblePosition(view) >= getItemCount() - 1) {
                    // Set before calling the listener, so further scroll events ask nothing until
                    // finishLoadmore or setEnableLoadmore.
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    private int getLastVisiblePosition(RecyclerView view) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // Staggered grids give one last position per span; the largest counts.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        // Other layout managers give -1, which only reaches the end when the list is empty.
        return -1;
    }

    /**
     * Also ends a pending request, so after a failed page a reload can turn load-more on again.
     */
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        loading = false;
    }

    /**
     * The requested page has arrived: the next scroll to the end may ask again.
     */
    public void finishLoadmore() {
        loading = false;
    }
}

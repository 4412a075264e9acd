/*
 * Adds gaps along a LinearLayoutManager's orientation: edgeSpace before the first item, space
 * before each later item, and edgeSpace after the last. Any other layout manager is treated as
 * vertical.
 */
package com.project.mengquan.androidbase.common.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a linear list: space between neighbouring items, edgeSpace before the first and
 * after the last item, along the list's orientation.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edgeSpace;

    public SpacesItemDecoration(int space, int edgeSpace) {
        this.space = space;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // Views without an adapter position, such as ones being removed, get no offsets.
            return;
        }
        int before = position == 0 ? edgeSpace : space;
        // With 3 items, space 8 and edgeSpace 16: item 0 gets 16 before, item 1 gets 8, item 2
        // gets 8 before and 16 after; a single item gets 16 on both sides.
        int after = position == state.getItemCount() - 1 ? edgeSpace : 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}

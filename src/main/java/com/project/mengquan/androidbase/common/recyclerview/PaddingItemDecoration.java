package com.project.mengquan.androidbase.common.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Pushes the first item of a home tab list below the home page's floating top bar (x88, plus the
 * status bar when it is translucent), the same offset PartyFragment gives its header.
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private final int topPadding;

    public PaddingItemDecoration(Context context) {
        // Computed once, here in the constructor. Later changes to the status bar height are not
        // picked up.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.x88);
        if (CommonUtils.supportTranslucent()) {
            padding += QMUIDisplayHelper.getStatusBarHeight(context);
        }
        topPadding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 is offset. Views being removed report NO_POSITION and get none.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topPadding;
        }
    }
}

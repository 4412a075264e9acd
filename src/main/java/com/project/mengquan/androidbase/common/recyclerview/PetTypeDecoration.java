/*
 * Draws letter group headers in a RecyclerView list of pet types. getGroupTitle maps an adapter
 * position to the data list via startIndex and returns the item's prefix only where it differs
 * from the previous item's; getItemOffsets reserves an x60 gap above those rows and onDraw paints
 * a grey strip with the letter into that gap. setData and setStartIndex must match the adapter's
 * contents for headers to land on the right rows, and neither one triggers a redraw.
 */
package com.project.mengquan.androidbase.common.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.model.PetTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠物种类列表的字母分组头：每组第一个种类上方画出它的首字母。
 * Adapter position startIndex is the first pet type, so position p shows data[p - startIndex].
 */
public class PetTypeDecoration extends RecyclerView.ItemDecoration {

    /**
     * Own copy of the entries, so headers change only when setData runs again.
     */
    private final List<PetTypeModel> data = new ArrayList<>();
    private int startIndex;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PetTypeDecoration() {
        bgPaint.setColor(Color.parseColor("#F5F5F5"));
        textPaint.setColor(Color.parseColor("#666666"));
    }

    public void setData(List<PetTypeModel> list) {
        data.clear();
        data.addAll(list);
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * The letter heading the group that starts at this adapter position, or null inside a group.
     */
    private String getGroupTitle(int position) {
        // With startIndex 1, for one leading row before the types, position 3 reads data[2].
        int index = position - startIndex;
        // Leading rows, rows past the list and views with no adapter position get no header.
        if (position == RecyclerView.NO_POSITION || index < 0 || index >= data.size()) {
            return null;
        }
        // String.valueOf turns a null prefix into the text "null", so such items still compare and
        // group rather than throwing.
        String prefix = String.valueOf(data.get(index).prefix);
        // Prefixes A, A, B give titles A, null, B for indexes 0, 1, 2.
        if (index == 0 || !prefix.equals(String.valueOf(data.get(index - 1).prefix))) {
            return prefix;
        }
        return null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (getGroupTitle(parent.getChildAdapterPosition(view)) != null) {
            // Must match headerHeight in onDraw, or the strip would overlap the item or leave a
            // gap.
            outRect.top = parent.getResources().getDimensionPixelSize(R.dimen.x60);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int headerHeight = parent.getResources().getDimensionPixelSize(R.dimen.x60);
        int textLeft = parent.getResources().getDimensionPixelSize(R.dimen.x32);
        textPaint.setTextSize(parent.getResources().getDimensionPixelSize(R.dimen.x26));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = getGroupTitle(parent.getChildAdapterPosition(child));
            if (title == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip ends just above the child's top margin, filling the space getItemOffsets
            // added.
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - headerHeight;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, bgPaint);
            // Text centred vertically in the header strip.
            float baseline = top + (headerHeight - metrics.bottom - metrics.top) / 2f;
            // metrics.top is negative; with headerHeight 60, top -28 and bottom 7, the baseline
            // lands 40.5 px below the strip's top.
            c.drawText(title, parent.getPaddingLeft() + textLeft, baseline, textPaint);
        }
    }
}

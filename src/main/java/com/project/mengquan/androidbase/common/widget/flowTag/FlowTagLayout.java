/*
 * Places adapter views in rows from left to right, starting a new row when the next view would
 * pass the right padding. reloadData rebuilds every child from the adapter, wires each click to
 * onTagClick and seeds the selection; onTagClick updates selectedList and the views' checked state
 * according to tagCheckedMode, then notifies the select listener and the click listener. onMeasure
 * and onLayout use the same wrapping rule, so the measured height matches the rows placed, and the
 * layout params overrides give each child the margins both methods read.
 */
package com.project.mengquan.androidbase.common.widget.flowTag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：标签按行排列，放不下时换行。
 * Mode NONE only reports taps; SINGLE and MULTI also keep a selection, shown through each tag's
 * selected/checked state and reported as the list of selected positions.
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    /**
     * Read during reload and on each click; changing it after setAdapter leaves the current
     * selection as it is until the next reload.
     */
    private int tagCheckedMode = FLOW_TAG_CHECKED_NONE;
    private ListAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private OnTagSelectListener onTagSelectListener;
    /**
     * Child indexes of the selected tags, in selection order; they equal adapter positions because
     * reloadData adds one child per item in order.
     */
    private final List<Integer> selectedList = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getTagCheckedMode() {
        return tagCheckedMode;
    }

    public void setTagCheckedMode(int tagCheckedMode) {
        this.tagCheckedMode = tagCheckedMode;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Detaching the observer stops the old adapter's changes from rebuilding this layout.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadData();
    }

    /**
     * Rebuilds every tag; the selection starts again from the adapter's OnInitSelectedPosition.
     */
    private void reloadData() {
        removeAllViews();
        // Old indexes would point at views of the replaced data, so the selection starts over.
        selectedList.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy of the index for the click listener to capture.
            final int position = i;
            // convertView is null, so every reload creates fresh views.
            final View child = adapter.getView(i, null, this);
            addView(child);
            // SINGLE seeds only the first position the adapter reports, since later ones find
            // selectedList non-empty; MULTI seeds them all. An adapter reporting 1 and 3 gives [1]
            // in SINGLE and [1, 3] in MULTI.
            if (tagCheckedMode != FLOW_TAG_CHECKED_NONE && adapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) adapter).isSelectedPosition(i)
                    && (tagCheckedMode == FLOW_TAG_CHECKED_MULTI || selectedList.isEmpty())) {
                selectedList.add(i);
                setChecked(child, true);
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(child, position);
                }
            });
        }
    }

    private void onTagClick(View child, int position) {
        if (tagCheckedMode != FLOW_TAG_CHECKED_NONE) {
            // Boxed so contains and remove match by value; remove with an int would remove by list
            // index instead.
            Integer key = position;
            // Tapping a selected tag deselects it in both modes, so SINGLE can end up with nothing
            // selected.
            if (selectedList.contains(key)) {
                selectedList.remove(key);
                setChecked(child, false);
            } else {
                if (tagCheckedMode == FLOW_TAG_CHECKED_SINGLE) {
                    for (Integer old : selectedList) {
                        // getChildAt relies on stored indexes matching child order, which
                        // reloadData keeps.
                        setChecked(getChildAt(old), false);
                    }
                    selectedList.clear();
                }
                selectedList.add(key);
                setChecked(child, true);
            }
            if (onTagSelectListener != null) {
                // The listener gets a copy, so changing it cannot alter the internal selection.
                onTagSelectListener.onItemSelect(this, new ArrayList<>(selectedList));
            }
        }
        // The click listener fires in every mode, after any selection update.
        if (onTagClickListener != null) {
            onTagClickListener.onItemClick(this, child, position);
        }
    }

    /**
     * Marks the tag selected (which reaches its children) and checks any Checkable inside it.
     */
    private static void setChecked(View view, boolean checked) {
        view.setSelected(checked);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        // Recursion visits the whole subtree, so a Checkable nested at any depth is checked too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChecked(group.getChildAt(i), checked);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width gives no wrapping: every tag stays on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the full parent specs with no space marked used.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts a tag wider than the row on its own row instead of
            // opening an empty one first. With room for 300 and widths 120, 120, 100: 240 + 100 >
            // 300 wraps, giving rows of 240 and 100 and usedWidth 240.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last row, which the loop never wraps.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // EXACTLY keeps the given width; otherwise it is the widest row plus padding, capped at
        // the size for AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is this view's width, so wrapping is tested in local coordinates, as in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure, with x measured from the left padding instead of from
            // zero.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // The view sits inside its margins, while the margins count toward the row's advance
            // and height.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Views inflated into this layout keep their layout_margin values, which onMeasure and
        // onLayout read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes the framework convert them through generateLayoutParams, so
        // the MarginLayoutParams casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}

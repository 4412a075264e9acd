/*
 * Callback asking whether the tag at a position starts out selected.
 */
package com.project.mengquan.androidbase.common.widget.flowTag;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}

/*
 * Callback giving a clicked item's view and its list position.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClicked(View view, int postion);
}

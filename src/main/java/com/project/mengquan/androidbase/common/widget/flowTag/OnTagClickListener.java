/*
 * Callback for a click on one tag in a FlowTagLayout, with its position.
 */
package com.project.mengquan.androidbase.common.widget.flowTag;

import android.view.View;

public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);

}

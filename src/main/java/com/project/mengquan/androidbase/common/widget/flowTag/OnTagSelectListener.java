/*
 * Callback giving a FlowTagLayout's currently selected tag positions.
 */
package com.project.mengquan.androidbase.common.widget.flowTag;

import java.util.List;

public interface OnTagSelectListener {

    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);

}

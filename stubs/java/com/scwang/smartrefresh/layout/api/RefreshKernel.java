// Stand-in for SmartRefreshLayout's RefreshKernel: handed to a header when it is set up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}

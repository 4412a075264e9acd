// Stand-in for SmartRefreshLayout's SpinnerStyle: the header moves with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}

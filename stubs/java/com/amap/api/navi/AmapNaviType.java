// Stand-in for AMap navigation's AmapNaviType.
package com.amap.api.navi;

public enum AmapNaviType {
    /**
     * Only DRIVER here; AMap's enum also has other travel modes.
     */
    DRIVER
}

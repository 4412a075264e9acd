// Stand-in for AMap navigation's route page: navigation is a device service the host does not
// have, so showing the route page does nothing.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /** callback: the navigation info listener of the real page; may be null. */
    public void showRouteActivity(Context context, AmapNaviParams params, Object callback) {
    }
}

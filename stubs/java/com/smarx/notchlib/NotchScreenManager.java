// Stand-in for notchlib's NotchScreenManager: the host has no notch, so every answer says so.
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;

import java.util.ArrayList;

public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        info.hasNotch = false;
        info.notchRects = new ArrayList<Rect>();
        callback.onResult(info);
    }
}

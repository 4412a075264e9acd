// Stand-in for UmsAgent (analytics): nothing is collected or sent; every call does nothing.
package com.wbtech.ums;

import android.content.Context;

public class UmsAgent {
    public static void init(Context context) {
    }

    public static void bindUserIdentifier(Context context, String identifier) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}

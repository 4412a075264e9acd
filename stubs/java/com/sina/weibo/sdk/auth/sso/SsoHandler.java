// Stand-in for the Weibo SDK's SsoHandler (old API): Weibo is not installed on the host, so
// authorize answers onFailure with "not installed".
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    /**
     * The activity is ignored here; the real SDK keeps it to open Weibo.
     */
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("not_installed", "Weibo not installed"));
    }

    /** No Weibo activity ever answers, so there is nothing to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for NIM UIKit (IM user interface): the IM service and its chat screens are not on the
// host. login answers success through the callback on the main thread; startP2PSession opens
// nothing and records the account asked for; there is no session list to show system messages.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NimUIKit {
    /** Called when the system message entry of the session list is tapped. */
    public static View.OnClickListener onSysMsgClickListener;

    private static String lastP2PAccount;

    public static void init(Context context) {
    }

    /**
     * Always succeeds here with no server call; the real login can fail.
     */
    public static void login(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(loginInfo);
                }
            }
        });
    }

    public static void startP2PSession(Context context, String account) {
        lastP2PAccount = account;
    }

    /** The account of the last chat asked for, null if none. */
    public static String getLastP2PAccount() {
        return lastP2PAccount;
    }

    public static void updateSysMsg(String content, int count) {
    }
}

/*
 * End-to-end Robolectric tests drive the settings screens and the blacklist screen against the
 * test backend, and check each change both on screen and by asking the server again. Backend.login
 * stores a logged-in user, screens are built with Robolectric, and the activities the app starts
 * are taken off a queue through the Screens helpers, so each nextStarted or openNext must be
 * consumed in the order the app starts them. The static call helper turns one of the app's
 * callback-based requests into a plain return value by pumping the main looper until the callback
 * fires. That lets a test read server state, such as user info or the blacklist, between UI steps.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.widget.form.FormItemView;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.WeiboLoginRequest;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.SplashActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.setting.BlackListSettingActivity;
import com.project.mengquan.androidbase.view.activity.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Settings (about, account binding, logout) and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void settingsShowAboutUnbindWeiboAndLogOutToLogin() {
        // The Weibo binding is made on the server for this user before any screen exists, so the
        // account screen later loads it as already bound.
        Backend.login("13718000001");
        WeiboLoginRequest weibo = new WeiboLoginRequest();
        weibo.uid = "wb-13718000001";
        // The explicit type argument fixes T, because the result is discarded and nothing else
        // pins it down; waiting on the reply makes sure the binding exists before MainActivity is
        // built.
        SettingsTest.<LoginResponse>call(cb -> NetSubscribe.goWeiboBind(weibo, cb));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling 1.5 s lets Home's delayed work run and queue its own starts.
        Screens.idle(1500);
        // Draining every queued start now means the openNext after the menu click returns the
        // settings screen and not something Home opened.
        while (Screens.nextStarted() != null) { } // what Home opened by itself
        // The menu list lives in the fragment placed in flMenu, not in the activity's own layout.
        RecyclerView rows = main.getSupportFragmentManager().findFragmentById(R.id.flMenu).getView().findViewById(R.id.ryMenuList);
        // findViewByPosition returns null for a row that is not laid out, so row 5 is scrolled to
        // and the layout pass run by idle(0) first.
        rows.scrollToPosition(5);
        Screens.idle(0);
        View row = rows.getLayoutManager().findViewByPosition(5);
        // Checking the label before clicking makes a reordered menu fail here instead of opening
        // some other screen.
        assertEquals("设置", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.performClick();
        SettingActivity setting = Screens.openNext();

        setting.findViewById(R.id.formAbout).performClick();
        Activity about = Screens.openNext();
        assertEquals("当前版本v1.0.9", ((TextView) about.findViewById(R.id.tvCurrentVersion)).getText().toString());

        setting.findViewById(R.id.formVideo).performClick(); // video autoplay: pick "关闭"
        // The same intent the settings screen asked with is kept, because receiveResult matches
        // the result to that request.
        Intent asked = Screens.nextStarted();
        Activity select = Screens.open(asked);
        RecyclerView options = select.findViewById(R.id.recyclerview);
        // The option at adapter position 2, the third row, is the one labelled 关闭, and the title's
        // right button confirms it.
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        select.findViewById(R.id.tv_title_right).performClick();
        // Robolectric does not hand a finished screen's result back on its own, so the select
        // screen's result code and intent are delivered to the settings screen by hand.
        shadowOf(setting).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        FormItemView video = setting.findViewById(R.id.formVideo);
        // The row only changes after the server update returns, hence the wait rather than an
        // immediate assert.
        MainLooperWait.until(() -> "关闭".equals(video.getValue()), 5000);
        // The third option is stored on the server as wifi_type 3.
        assertEquals(Integer.valueOf(3), SettingsTest.<UserInfo>call(NetSubscribe::getUserInfo).wifi_type);

        // The account screen is opened only after the stored user info reports has_mobile.
        MainLooperWait.until(() -> AppConfigLib.getUserInfo().has_mobile, 5000);
        setting.findViewById(R.id.formAccount).performClick();
        Activity account = Screens.openNext();
        FormItemView weiboRow = account.findViewById(R.id.formWeibo);
        assertEquals("已绑定", weiboRow.getValue());
        weiboRow.performClick();
        // The unbind asks for confirmation; its OK layout is clicked on the newest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        MainLooperWait.until(() -> !"已绑定".equals(weiboRow.getValue()), 5000);
        // The row leaving the bound state is confirmed against the server's bind_weibo flag.
        assertFalse(SettingsTest.<UserInfo>call(NetSubscribe::getUserInfo).bind_weibo);

        setting.findViewById(R.id.formLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        // Logout clears the stored user as soon as the dialog is confirmed, with no wait needed.
        assertNull(AppConfigLib.getUserInfo());
        Screens.openNext(); // MainActivity told to quit
        Intent next = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // A fresh launch with no stored user must route to login, which proves the logout was
        // kept.
        Robolectric.buildActivity(SplashActivity.class).setup(); // a new start
        Screens.idle(1500);
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void unblockingRemovesUserFromBlacklist() {
        // The other user logs in first only so that its id is known; the second login makes
        // 13718000003 the current user who blocks it.
        LoginResponse other = Backend.login("13718000002");
        Backend.login("13718000003");
        // After NetSubscribe.lahei with the other user's id, the blacklist screen should show
        // exactly one row.
        call(cb -> NetSubscribe.lahei(other.user.id, cb));
        BlackListSettingActivity list = Robolectric.buildActivity(BlackListSettingActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        MainLooperWait.until(() -> rows.getChildCount() == 1, 5000);
        rows.getChildAt(0).findViewById(R.id.tvRelease).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        // The success toast appears before the row is dropped, so the two waits run in this order.
        MainLooperWait.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        MainLooperWait.until(() -> rows.getAdapter().getItemCount() == 0, 5000);
        // The server's list is read too, so a row removed only on screen would fail.
        assertTrue(SettingsTest.<List<UserInfo>>call(NetSubscribe::getBlackList).isEmpty());
    }

    /**
     * A single shape taking just the callback lets both lambdas and method references such as
     * NetSubscribe::getUserInfo be passed to call.
     */
    interface Call<T> {
        void send(CallBackSub<T> callback);
    }

    /** Runs one of the app's own calls and waits for its answer. */
    static <T> T call(Call<T> call) {
        // One-element arrays act as mutable holders that the anonymous callback can write and the
        // waiting lambda can read.
        Object[] out = new Object[1];
        boolean[] done = new boolean[1];
        // Only onSuccess is overridden, so a failing request never sets done and the wait runs to
        // its 5000 ms limit.
        call.send(new CallBackSub<T>() {
            @Override
            public void onSuccess(T data) {
                out[0] = data;
                done[0] = true;
            }
        });
        MainLooperWait.until(() -> done[0], 5000);
        // The cast is unchecked; a success that delivers null returns null.
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }
}

/*
 * Tests the app's web page activity and the JavaScript bridge it registers under "MPBridge". A
 * test opens BaseWebviewActivity from the menu or through Router, fetches the bridge from the
 * shadow WebView, and calls its methods as the page's script would. Each call is then checked
 * either by the activity it starts or by the javascript: URL the activity loads back into the
 * page, read through lastUrl. Payment answers are simulated by building WXPayEntryActivity and by
 * posting messages to the bridge's private handler through reflection.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.webview.BaseWebviewActivity;
import com.project.mengquan.androidbase.common.webview.MqJavascriptInterface;
import com.project.mengquan.androidbase.net.netApi.HttpApi;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.SplashActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.map.MapActivity;
import com.project.mengquan.androidbase.view.activity.msgCenter.ContactsActivity;
import com.project.mengquan.androidbase.view.activity.my.MyInviteCodeActivity;
import com.project.mengquan.androidbase.view.activity.my.ScanActivity;
import com.project.mengquan.androidbase.view.activity.party.PartySignUpPeopleActivity;
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog;
import com.project.mengquan.androidbase.view.dialog.ShareDialog;
import com.project.mengquan.androidbase.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Web pages (BaseWebviewActivity) and what they call in the app (MqJavascriptInterface). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Logs the phone in, lets the splash run for 1.5 s, and returns the main screen it starts.
     */
    static MainActivity startLoggedIn(String phone) {
        Backend.login(phone);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.idle(1500);
        return Screens.openNext();
    }

    static String lastUrl(BaseWebviewActivity web) {
        // idle(0) runs the tasks already queued on the main looper, so a callback posted by the
        // bridge has loaded its URL before it is read.
        Screens.idle(0);
        return shadowOf(web.webView).getLastLoadedUrl();
    }

    static MqJavascriptInterface page(BaseWebviewActivity web) {
        // Returns null when no interface is registered under that name, as for addresses outside
        // the app's H5 pages.
        return (MqJavascriptInterface) shadowOf(web.webView).getJavascriptInterface("MPBridge");
    }

    static BaseWebviewActivity openPage(Activity from, String url) {
        Router.goWebPageNoTitle(from, url);
        return Screens.openNext();
    }

    private static String started(Class<?> type) {
        Intent next = Screens.nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Bundle.toString gives a readable dump for contains() checks, and String.valueOf yields
        // "null" when there are no extras.
        return String.valueOf(next.getExtras());
    }

    @Test
    public void orderPageFromMenuLoadsUrlAndAnswersPage() {
        MainActivity main = startLoggedIn("13712100001");
        RecyclerView menu = main.findViewById(R.id.ryMenuList);
        // Position 2 of the main menu is the order list.
        menu.findViewHolderForAdapterPosition(2).itemView.performClick(); // 我的订单
        BaseWebviewActivity web = Screens.openNext();
        assertEquals(RouterPathConstants.WEB_ORDER_LIST, lastUrl(web));
        assertEquals(View.VISIBLE, web.findViewById(R.id.base_title).getVisibility());

        page(web).getUserInfo("{\"callback\":\"onUser\"}");
        // The callback name in the JSON decides which window function the answer calls. The answer
        // carries the stored token and the logged-in phone.
        assertTrue(lastUrl(web).contains("window.onUser({\"token\":\"" + AppConfigLib.getToken() + "\",\"phone\":\"13712100001\"})"));
    }

    @Test
    public void eachPageCallDoesItsNativePart() {
        MainActivity main = startLoggedIn("13712100002");
        assertNull(page(openPage(main, "http://elsewhere.test/"))); // not the app's H5 address (a scanned code, a link)
        BaseWebviewActivity web = openPage(main, HttpApi.BASE_H5_URL + "#/page");
        // goWebPageNoTitle hides the native title bar.
        assertEquals(View.GONE, web.findViewById(R.id.base_title).getVisibility());
        MqJavascriptInterface page = page(web);
        // History entries stand in for real navigation. After a link leaves for another address,
        // the bridge is removed, and going back restores the very same bridge instance.
        shadowOf(web.webView).pushEntryToHistory(HttpApi.BASE_H5_URL + "#/page");
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "http://elsewhere.test/"); // a link out
        shadowOf(web.webView).pushEntryToHistory("http://elsewhere.test/");
        assertNull(page(web));
        web.onBackPressed(); // back to the app's page
        assertEquals(page, page(web));
        openPage(web, HttpApi.BASE_H5_URL + "#/other"); // a second page on top: the first page's calls stay on it

        // The right button's text comes from the JSON title. Its click calls window.onRight only
        // if the page defines it.
        page.setRightButton("{\"callback\":\"onRight\",\"title\":\"完成\"}");
        TextView right = web.findViewById(R.id.tv_title_right);
        assertEquals("完成", right.getText().toString());
        right.performClick();
        assertTrue(lastUrl(web).startsWith("javascript:if(window.onRight){window.onRight({"));

        page.showActivityEnrolledUserList("{\"id\":1}");
        assertTrue(started(PartySignUpPeopleActivity.class).contains("id=1"));
        page.openMap("{\"latitude\":30.2,\"longitude\":120.1,\"title\":\"公园\",\"address\":\"西湖\"}");
        assertTrue(started(MapActivity.class).contains("address=西湖"));
        page.sendPrivateMessage();
        started(ContactsActivity.class);
        page.showInviteCode("{}");
        started(MyInviteCodeActivity.class);
        page.openWebview("{\"url\":\"http://h5.test/other\"}");
        assertTrue(started(BaseWebviewActivity.class).contains("url=http://h5.test/other"));
        page.goUserCenter();
        // Only part of the class name is checked, because any members page class satisfies this
        // call.
        assertTrue(Screens.nextStarted().getComponent().getClassName().contains("Members"));

        page.openQrScan("{\"callback\":\"onScan\"}");
        Intent scan = Screens.nextStarted();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result comes back with the callback name in its extras, and the page receives
        // it as {"result":"abc"}.
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("callbackName", "onScan").putExtra("result", "abc"));
        assertTrue(lastUrl(web).contains("window.onScan({\"result\":\"abc\"})"));

        page.selectAndUploadImage("{\"callback\":\"onImage\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChooseCameraDialog);
        page.share("{\"config\":{\"title\":\"t\",\"desc\":\"d\",\"icon\":\"i\",\"url\":\"http://h5.test/s\",\"type\":0}}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // A user who already has a phone is answered {"binding":true} straight away, without any
        // binding screen.
        page.forceBinding("{\"callback\":\"onBind\"}"); // this user has a phone: bound at once
        assertTrue(lastUrl(web).contains("window.onBind({\"binding\":true})"));

        page.exitConfirm("{\"config\":{\"title\":\"放弃编辑？\",\"cancel\":\"取消\",\"confirm\":\"退出\"}}");
        // The confirm dialog is shown through a posted task, so the looper is idled before it is
        // fetched.
        Screens.idle(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        assertTrue(web.isFinishing());

        BaseWebviewActivity web2 = openPage(main, HttpApi.BASE_H5_URL + "#/page2");
        page(web2).back();
        Screens.idle(0);
        assertTrue(web2.isFinishing()); // no history: back leaves the page
        page(openPage(main, HttpApi.BASE_H5_URL + "#/page3")).login();
        started(LoginActivity.class);
        // Calling login clears the stored token to "" as well as starting the login screen.
        assertEquals("", AppConfigLib.getToken());
    }

    @Test
    public void payAnswersUnpaidUntilThePayerSaysPaid() {
        BaseWebviewActivity web = openPage(startLoggedIn("13712100003"), HttpApi.BASE_H5_URL + "#/pay");
        // Alipay: the served SDK can't reach a payer here and answers not paid
        page(web).pay(payRequest("alipay", "onAli", "app_id=1&biz_content=x"));
        // The wait allows up to 20 s for the Alipay SDK's answer. Only after that is the not-paid
        // result checked.
        MainLooperWait.until(() -> lastUrl(web).contains("onAli"), 20000);
        assertTrue(lastUrl(web).contains("window.onAli({\"result\":false})"));

        // WeChat: the request goes out and no answer comes back until WeChat calls its pay activity
        String wx = "{\\\"appid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"p\\\",\\\"prepayid\\\":\\\"pp\\\",\\\"noncestr\\\":\\\"n\\\","
                + "\\\"timestamp\\\":\\\"1\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\"s\\\"}";
        page(web).pay(payRequest("wechat", "onWx", wx));
        assertFalse(lastUrl(web).contains("onWx"));
        // A WeChat request leaves the page parked in the static payActivity until
        // WXPayEntryActivity answers. The answer's errCode decides the result: −2 gives false and
        // clears payActivity, 0 gives true.
        assertEquals(web, BaseWebviewActivity.payActivity);
        wxAnswers(-2, "onWx"); // cancelled
        assertTrue(lastUrl(web).contains("window.onWx({\"result\":false})"));
        assertNull(BaseWebviewActivity.payActivity);
        page(web).pay(payRequest("wechat", "onWx2", wx));
        wxAnswers(0, "onWx2"); // the test's own call: paid
        assertTrue(lastUrl(web).contains("window.onWx2({\"result\":true})"));
    }

    @Test
    public void alipayResultCodesMapToMessages() throws Exception {
        BaseWebviewActivity web = openPage(startLoggedIn("13712100004"), HttpApi.BASE_H5_URL + "#/pay");
        Field field = MqJavascriptInterface.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        // The bridge's handler is read through reflection, and messages with what=1 and a result
        // map are posted to it as the Alipay task would.
        Handler payResults = (Handler) field.get(page(web)); // where PayTask's answer goes
        String[][] cases = {{"9000", "订单支付成功", "true"}, {"8000", "正在处理中", "false"}, {"4000", "订单支付失败", "false"},
                {"5000", "重复请求", "false"}, {"6001", "订单支付失败", "false"}, {"6002", "网络连接出错", "false"},
                {"6004", "支付结果未知", "false"}, {"1234", "订单支付失败", "false"}};
        for (String[] c : cases) {
            Map<String, String> answer = new HashMap<>();
            answer.put("resultStatus", c[0]);
            answer.put("callbackName", "on" + c[0]);
            payResults.sendMessage(Message.obtain(payResults, 1, answer));
            Screens.idle(0);
            // Only 9000 reports true. An unknown code like 1234 gets the same failure text as 4000
            // and 6001, shown either as a toast or on screen.
            assertTrue(c[0], lastUrl(web).contains("window.on" + c[0] + "({\"result\":" + c[2] + "})"));
            assertTrue(c[0], c[1].equals(ShadowToast.getTextOfLatestToast()) || Screens.texts(web).contains(c[1]));
        }
    }

    private static String payRequest(String type, String callback, String trans) {
        // The trans value is pasted in raw, so the WeChat order is passed in pre-escaped with \"
        // to remain a JSON string.
        return "{\"callback\":\"" + callback + "\",\"trade_no\":{\"type\":\"" + type + "\",\"trade\":{\"trans\":\"" + trans + "\"}}}";
    }

    private static void wxAnswers(int errCode, String extData) {
        // The entry activity is built fresh for each answer. extData names the callback that
        // receives the result, and the activity finishes once it has answered.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }
}

/*
 * Robolectric tests of the side menu on the main screen and the screens it opens. Covered are the
 * nickname edit through the input screen, the invite QR card and decoding it on the scan page, the
 * input screen's draft handling, and the nested region picker. Each test logs in a fresh number
 * through Backend.login, drains the intents the home screen starts by itself, and then follows the
 * started intents by hand. Results between activities are passed with the shadow APIs, and changes
 * are checked again on the server through the app's own NetSubscribe.getUserInfo call.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.webview.MqJavascriptInterface;
import com.project.mengquan.androidbase.common.widget.form.FormItemView;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.my.MyPersonInfoActivity;
import com.project.mengquan.androidbase.view.activity.setting.InputActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The drawer menu and what it opens (person info with input and region, invite code QR, scan). */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void nicknameChangedInPersonInfoIsStoredAndShownInMenu() {
        Backend.login("13717000001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View menu = menu(main.get());
        // The user title begins with the member id only after the profile has loaded; an id
        // starting with 1 is expected here.
        MainLooperWait.until(() -> text(menu, R.id.tvUserTitle).startsWith("会员ID:1"), 5000);
        Screens.idle(1500);
        // Reads and drops every intent queued so far, so the next one read belongs to the menu
        // click.
        while (Screens.nextStarted() != null) { } // what Home opened by itself

        menu.findViewById(R.id.llEditInfo).performClick();
        MyPersonInfoActivity info = Screens.openNext();
        FormItemView nick = info.findViewById(R.id.formNickName);
        MainLooperWait.until(nick::hasOnClickListeners, 5000); // the profile has loaded
        nick.performClick();
        Intent asked = Screens.nextStarted();
        InputActivity input = Screens.open(asked);
        ((EditText) input.findViewById(R.id.etInput)).setText("  新名字 ");
        input.findViewById(R.id.tv_title_right).performClick();
        assertTrue(input.isFinishing());
        // Robolectric does not deliver activity results by itself, so the input screen's result
        // intent is handed to the profile screen here.
        shadowOf(info).receiveResult(asked, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        MainLooperWait.until(() -> "新名字".equals(nick.getValue()), 5000);

        assertEquals("新名字", profile().name); // read back from the server
        // Pausing and resuming the main screen makes the menu reload the name.
        main.pause().resume();
        MainLooperWait.until(() -> "新名字".equals(text(menu, R.id.tvName)), 5000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteCodeQrDecodesOnScanPage() throws Exception {
        Backend.login("13717000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View menu = menu(main);
        Screens.idle(1500);
        while (Screens.nextStarted() != null) { }

        // "我的邀请" opens the invite web page, whose script asks for the native invite card
        RecyclerView rows = menu.findViewById(R.id.ryMenuList);
        // The first row of the menu list is the invite entry, which opens a web page at the invite
        // path.
        rows.getChildAt(0).performClick();
        Intent web = Screens.nextStarted();
        assertEquals(RouterPathConstants.MY_INVITE_CODE, web.getStringExtra(RouterPathConstants.WEB_URL));
        Activity page = Screens.open(web);
        WebView view = page.findViewById(R.id.webview);
        ((MqJavascriptInterface) shadowOf(view).getJavascriptInterface("MPBridge")).showInviteCode("{}");
        Activity card = Screens.openNext();
        RecyclerView cards = card.findViewById(R.id.recyclerview);
        // The QR image is set after the card list is laid out, so the wait covers both the row and
        // the drawable.
        MainLooperWait.until(() -> cards.getChildCount() > 0
                && ((ImageView) cards.getChildAt(0).findViewById(R.id.iv_qrcode)).getDrawable() != null, 5000);
        Bitmap qr = ((BitmapDrawable) ((ImageView) cards.getChildAt(0).findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // The QR bitmap is written to the cache as a PNG so the scan page can read it as an album
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the scan page reads it from the album
        menu.findViewById(R.id.btnScan).performClick();
        Activity scan = Screens.openNext();
        // The right-hand title button of the scan page opens the album picker.
        scan.findViewById(R.id.scan_top).findViewById(R.id.tv_title_right).performClick();
        Intent album = Screens.nextStarted();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(EasyPhotos.RESULT_PATHS, paths));
        // The decoded QR must open the web page at the user's qr_link.
        Intent opened = Screens.nextStarted();
        String link = AppConfigLib.getUserInfo().qr_link;
        assertTrue(link.startsWith("http"));
        assertEquals(link, opened.getStringExtra(RouterPathConstants.WEB_URL));
    }

    @Test
    public void inputKeepsDraftOnlyWhenAskedAndRefusesEmptyInput() {
        Backend.login("13717000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputActivity.class)
                .putExtra("type", 1).putExtra("limit", 30).putExtra("name", "设置签名").putExtra("value", "旧签名")
                .putExtra("needEnsure", true);
        InputActivity input = Screens.open(intent);
        EditText et = input.findViewById(R.id.etInput);
        TextView done = input.findViewById(R.id.tv_title_right);
        assertEquals("旧签名", et.getText().toString());
        et.setText("");
        // Clearing the text disables the send button, and typing enables it again.
        assertFalse(done.isEnabled()); // empty input can't be sent
        et.setText("草稿签名");
        assertTrue(done.isEnabled());
        input.onBackPressed();
        // The OK layout of the dialog keeps the draft, after which the screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick(); // keep
        assertTrue(input.isFinishing());

        // Reopening with the same intent, and so the same name key, restores the kept draft in
        // place of the passed value.
        InputActivity again = Screens.open(intent);
        assertEquals("草稿签名", ((EditText) again.findViewById(R.id.etInput)).getText().toString());
        again.onBackPressed(); // unchanged draft: no question, draft dropped
        assertTrue(again.isFinishing());
        // The draft stored under the screen name is gone after leaving without a change.
        assertEquals(null, AppConfigLib.getSavedInput("设置签名"));
    }

    @Test
    public void regionPickGoesDownToALeafAndIsSaved() {
        Backend.login("13717000004");
        MyPersonInfoActivity info = Robolectric.buildActivity(MyPersonInfoActivity.class).setup().get();
        FormItemView address = info.findViewById(R.id.formAddress);
        // The address row gets its click listener once the profile has loaded.
        MainLooperWait.until(address::hasOnClickListeners, 5000);
        address.performClick();
        Activity top = Screens.open(Screens.nextStarted());
        row(top, 1).performClick(); // 浙江省, under the located-city header
        Activity city = Screens.open(Screens.nextStarted());
        row(city, 0).performClick(); // 杭州市
        Activity district = Screens.open(Screens.nextStarted());
        row(district, 0).performClick(); // 西湖区 has no children: the pick goes back up
        assertTrue(district.isFinishing());
        // the levels are the same activity class, so each answer goes by its own request code (latest first)
        int toDistrict = shadowOf(city).getNextStartedActivityForResult().requestCode;
        int toCity = shadowOf(top).getNextStartedActivityForResult().requestCode;
        int toTop = shadowOf(info).getNextStartedActivityForResult().requestCode;
        // Results are delivered deepest first, so each level finishes with a picked leaf before
        // its parent handles it.
        shadowOf(city).callOnActivityResult(toDistrict, Activity.RESULT_OK, shadowOf(district).getResultIntent());
        shadowOf(top).callOnActivityResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertTrue(top.isFinishing());
        shadowOf(info).callOnActivityResult(toTop, Activity.RESULT_OK, shadowOf(top).getResultIntent());
        // The saved value joins the province and the district, skipping the city: 浙江省 and 西湖区 give
        // 浙江省西湖区.
        MainLooperWait.until(() -> "浙江省西湖区".equals(address.getValue()), 5000);
        assertEquals("浙江省西湖区", profile().city);
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        View[] row = new View[1];
        // Waits until the layout manager has laid out the row at this position, since the list
        // fills asynchronously.
        MainLooperWait.until(() -> (row[0] = list.getLayoutManager().findViewByPosition(position)) != null, 5000);
        return row[0];
    }

    private static View menu(MainActivity main) {
        // The menu is the view of the fragment held in the flMenu container.
        return main.getSupportFragmentManager().findFragmentById(R.id.flMenu).getView();
    }

    private static String text(View root, int id) {
        // String.valueOf turns a null text into "null" rather than throwing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static UserInfo profile() {
        // Same pattern as in LoginTest: one slot filled by the success callback, with a 5 second
        // wait.
        UserInfo[] out = new UserInfo[1];
        NetSubscribe.getUserInfo(new CallBackSub<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                out[0] = data;
            }
        });
        MainLooperWait.until(() -> out[0] != null, 5000);
        return out[0];
    }
}

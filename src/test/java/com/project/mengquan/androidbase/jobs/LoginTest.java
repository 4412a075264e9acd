/*
 * Robolectric tests that drive the login and registration screens end to end against a mock
 * server. The flows covered are phone-code login, WeChat login and binding, binding a phone from
 * settings, the error paths of third-party logins, and the profile steps that end on the main
 * screen. The helpers chain the splash, login and phone-login screens, and read each verification
 * code back from MockServer.lastCode. Started intents are read one by one through
 * Screens.nextStarted and opened in order. Asynchronous work is awaited on the main looper with
 * MainLooperWait.until, using 5 or 10 second limits. Assertions check both the local state in
 * AppConfigLib and the server's copy of the user.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.SplashActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.login.PhoneLoginActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity;
import com.project.mengquan.androidbase.view.activity.setting.AccountSettingActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;
import com.project.mengquan.androidbase.view.activity.step.RegisterLastStepActivity;
import com.project.mengquan.androidbase.view.activity.step.UpdateUserInfoActivty;
import com.project.mengquan.androidbase.view.activity.step.WelcomeActivity;
import com.project.mengquan.androidbase.wxapi.WXEntryActivity;
import com.project.mengquan.server.MockServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yalantis.ucrop.UCrop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Phone login (and phone binding), third-party login and binding, finishing the registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The Robolectric application; it supplies the package manager, the cache directory and the
     * context for intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void phoneLoginSendsNewUserOnToAddAPet() {
        // A number the server has not seen before counts as a new user, so the login ends on the
        // add-pet step rather than the main screen.
        AddPetStepOneActivity step = phoneLogin("13706000001");
        assertTrue(step.getIntent().getBooleanExtra("needJump", false));
        // A non-empty token is the sign that the login stored a session.
        assertFalse(AppConfigLib.getToken().isEmpty());
        assertEquals("13706000001", AppConfigLib.getUserInfo().mobile);
        assertEquals("13706000001", AppConfigLib.getSavedPhone());
    }

    @Test
    public void phoneLoginRules() {
        PhoneLoginActivity screen = openAfter(loginScreen(), R.id.iv_phone_login);
        View getCode = screen.findViewById(R.id.tv_getcode), login = screen.findViewById(R.id.tv_btn_login);
        // Seven digits are not a phone number, so both buttons stay disabled even though the code
        // field holds six digits.
        type(screen, R.id.et_phone, "1370600");
        type(screen, R.id.et_code, "123456");
        assertFalse(getCode.isEnabled());
        assertFalse(login.isEnabled());
        // performClick runs the listener even on a disabled view, so this exercises the handler's
        // own phone check.
        getCode.performClick(); // not a phone number: no code is sent
        assertTrue(Screens.texts(screen).contains("请输入正确的手机号"));
        String phone = "13706000002";
        type(screen, R.id.et_phone, phone);
        type(screen, R.id.et_code, "");
        assertTrue(getCode.isEnabled());
        assertFalse(login.isEnabled()); // empty code
        getCode.performClick();
        // Runs the main looper's pending tasks so the countdown has written its first text before
        // it is read.
        Screens.idle(0);
        assertEquals("59s后重新获取", ((TextView) getCode).getText().toString());
        assertFalse(getCode.isEnabled());
        // The code is generated on the server and becomes visible only once the send request has
        // been handled there.
        MainLooperWait.until(() -> MockServer.lastCode(phone) != null, 5000);
        // Adds one and wraps within six digits, so the result always differs from the real code.
        // For example, 123456 gives 123457 and 999999 gives 000000.
        String wrong = String.format("%06d", (Integer.parseInt(MockServer.lastCode(phone)) + 1) % 1000000);
        type(screen, R.id.et_code, wrong);
        assertTrue(login.isEnabled());
        login.performClick();
        MainLooperWait.until(() -> Screens.texts(screen).contains("验证码错误"), 5000);
        // A wrong code must start no screen and must leave the token empty.
        assertNull(Screens.nextStarted());
        assertTrue(AppConfigLib.getToken().isEmpty());
    }

    @Test
    public void wechatLoginThenBindPhoneFromSettings() {
        LoginActivity login = loginScreen();
        // WeChat has to look installed before the click; otherwise the login screen only shows the
        // "not installed" message, as thirdPartyErrorPaths checks.
        installWechat();
        login.findViewById(R.id.iv_login).performClick();
        // Simulates WeChat's reply carrying code wx-login-1; the entry activity handles it and
        // finishes.
        WXEntryActivity entry = wechatAnswers("wx-login-1", BaseResp.ErrCode.ERR_OK);
        // The entry activity starts an intent back with a "success" extra, and opening that intent
        // leads on to the add-pet step.
        Intent back = await();
        assertTrue(entry.isFinishing());
        assertTrue(back.getBooleanExtra("success", false));
        Screens.open(back);
        assertEquals(AddPetStepOneActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        UserInfo user = AppConfigLib.getUserInfo();
        assertEquals("wechat", user.login_with);
        assertTrue(user.bind_wechat);
        assertFalse(user.has_mobile);

        // no phone yet: the account page asks to bind one first
        Activity settings = route(RouterPathConstants.SETTING);
        // Without a phone, the account row opens the phone screen in bind mode, carrying the
        // WeChat id that came from code wx-login-1.
        PhoneLoginActivity bind = openAfter(settings, R.id.formAccount);
        assertEquals("wx-login-1", bind.getIntent().getStringExtra("wechat_openid"));
        assertTrue(Screens.texts(bind).contains("绑定手机号"));
        // The same code-and-submit helper serves binding; on success the bind screen finishes and
        // shows a toast.
        enterCodeAndLogin(bind, "13706000003");
        MainLooperWait.until(bind::isFinishing, 5000);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfigLib.getUserInfo().has_mobile);
        // Now that has_mobile is true, the same row opens the account settings page instead of the
        // bind screen.
        AccountSettingActivity account = openAfter(settings, R.id.formAccount);
        assertTrue(Screens.texts(account).contains("13706000003"));
        assertTrue(Screens.texts(account).contains("已绑定"));
    }

    @Test
    public void bindPhoneOfAnotherAccountIsRefused() {
        // Creates a server account that owns this number, which is what makes the later bind
        // attempt clash.
        Backend.login("13706000004");
        // Empties the local token so the splash screen leads to the login screen, while the server
        // keeps the phone account.
        AppConfigLib.setToken("");
        loginScreen();
        installWechat();
        // The WeChat reply alone logs in; no button click is needed first.
        wechatAnswers("wx-login-2", BaseResp.ErrCode.ERR_OK);
        Screens.open(await());
        // Drops the add-pet start so the next read intents belong to the settings route.
        Screens.nextStarted();
        Activity settings = route(RouterPathConstants.SETTING);
        PhoneLoginActivity bind = openAfter(settings, R.id.formAccount);
        // Clears earlier dialogs so getLatestDialog can only return the one raised by this bind.
        ShadowDialog.reset();
        enterCodeAndLogin(bind, "13706000004");
        MainLooperWait.until(() -> ShadowDialog.getLatestDialog() != null, 5000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("该手机号已绑定其他账号", message.getText().toString());
        // A refused bind must leave the local user without a phone.
        assertFalse(AppConfigLib.getUserInfo().has_mobile);
    }

    @Test
    public void wechatBindAndUnbindInAccountSettings() {
        Backend.login("13706000005");
        installWechat();
        // A controller rather than a bare activity lets the test pause the page while WeChat is in
        // front, and resume it afterwards.
        ActivityController<AccountSettingActivity> controller = accountSettings();
        AccountSettingActivity account = controller.get();
        assertFalse(Screens.texts(account).contains("已绑定"));
        account.findViewById(R.id.formWexin).performClick();
        controller.pause();
        WXEntryActivity entry = wechatAnswers("wx-bind-5", BaseResp.ErrCode.ERR_OK);
        MainLooperWait.until(entry::isFinishing, 5000);
        assertTrue(AppConfigLib.getUserInfo().bind_wechat);
        // Resuming the page is what makes it show the new binding state.
        controller.resume();
        assertTrue(Screens.texts(account).contains("已绑定"));

        account.findViewById(R.id.formWexin).performClick();
        // Unbinding goes through a confirmation dialog; its OK layout confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        MainLooperWait.until(() -> !Screens.texts(account).contains("已绑定"), 5000);
        // The unbinding is checked on the server copy, not only on the screen.
        assertFalse(serverUser().bind_wechat);
    }

    @Test
    public void thirdPartyErrorPaths() {
        LoginActivity login = loginScreen();
        // No WeChat package is installed yet, so the app shows a message instead of starting a
        // request.
        login.findViewById(R.id.iv_login).performClick();
        assertTrue(Screens.texts(login).contains("您还未安装微信客户端"));
        login.findViewById(R.id.iv_qq_login).performClick();
        assertTrue(Screens.texts(login).contains("您还未安装QQ客户端"));
        login.findViewById(R.id.iv_weibo_login).performClick();
        assertTrue(Screens.texts(login).contains("授权失败"));
        // the user turns WeChat's request down: nothing is sent, nobody logs in
        installWechat();
        // ERR_USER_CANCEL still finishes the entry activity, but it must start nothing and store
        // no token.
        WXEntryActivity entry = wechatAnswers("wx-cancel", BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(entry.isFinishing());
        // Gives any delayed start half a second to show up before asserting that none came.
        Screens.idle(500);
        assertNull(Screens.nextStarted());
        assertTrue(AppConfigLib.getToken().isEmpty());

        // a WeChat account bound to one user can't be bound to another
        Backend.login("13706000006");
        wechatAnswers("wx-taken-6", BaseResp.ErrCode.ERR_OK);
        MainLooperWait.until(() -> AppConfigLib.getUserInfo().bind_wechat, 5000);
        // Switches to another user, who then tries to bind the same WeChat code, wx-taken-6.
        Backend.login("13706000007");
        ActivityController<AccountSettingActivity> controller = accountSettings();
        // QQ and Weibo from the settings page report a missing client, whereas the login screen
        // reports Weibo as a failed authorisation.
        controller.get().findViewById(R.id.formQQ).performClick();
        controller.get().findViewById(R.id.formWeibo).performClick();
        assertTrue(Screens.texts(controller.get()).contains("您还未安装QQ客户端"));
        assertTrue(Screens.texts(controller.get()).contains("您还未安装微博客户端"));
        entry = wechatAnswers("wx-taken-6", BaseResp.ErrCode.ERR_OK);
        MainLooperWait.until(entry::isFinishing, 5000);
        // A code already bound to another user is refused with a toast, and the server keeps this
        // user unbound.
        assertEquals("该账号已绑定其他用户", ShadowToast.getTextOfLatestToast());
        assertFalse(serverUser().bind_wechat);
    }

    @Test
    public void skipPetFinishUserInfoWelcomeThenMain() throws Exception {
        AddPetStepOneActivity step = phoneLogin("13706000008");
        // The back button on the add-pet step asks in a dialog, and its cancel button goes on to
        // the profile step.
        step.findViewById(R.id.tv_back).performClick(); // skip adding a pet
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        UpdateUserInfoActivty info = Screens.openNext();
        View submit = info.findViewById(R.id.tv_submit);
        // Submitting an empty form reports the avatar first, before the nickname or birthday.
        submit.performClick();
        assertTrue(Screens.texts(info).contains("请上传头像"));

        // avatar: album, then the square crop
        info.findViewById(R.id.rl_camera).performClick();
        // Choosing the album starts the picker, whose result is then faked with the path of a real
        // 8x8 PNG.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_album).performClick();
        Intent album = Screens.nextStarted();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png(new File(app.getCacheDir(), "picked.png")).getPath());
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("keyOfEasyPhotosResultPaths", paths));
        // The picked image leads straight to a crop request whose output URI is given in the
        // intent.
        Intent crop = Screens.nextStarted();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No cropper runs here, so the test writes the output file itself before returning the
        // crop result.
        png(new File(cropped.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        // A single-character nickname is rejected; the four-character one below passes.
        type(info, R.id.et_name, "喵");
        submit.performClick();
        assertTrue(Screens.texts(info).contains("请填写合适的昵称"));
        type(info, R.id.et_name, "喵喵主人");
        // The girl choice is stored on the server as gender 2, as checked at the end.
        info.findViewById(R.id.ll_gender_girl).performClick();
        submit.performClick();
        assertTrue(Screens.texts(info).contains("请选择您的生日"));
        info.findViewById(R.id.rl_date).performClick();
        // Confirms the date dialog with its default value; the shown text is kept to compare with
        // the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        String birthday = ((TextView) info.findViewById(R.id.tv_date_time)).getText().toString();
        submit.performClick();

        // The submit call is asynchronous, so the last step is awaited before it is opened.
        RegisterLastStepActivity last = Screens.open(await());
        assertTrue(Screens.texts(last).contains("喵喵主人"));
        View drag = last.findViewById(R.id.view_drag);
        long t = SystemClock.uptimeMillis();
        // An upward drag from y 800 to y 200 within 100 ms on the drag view moves on to the
        // welcome screen.
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        WelcomeActivity welcome = Screens.openNext();
        welcome.findViewById(R.id.tv_jump).performClick();
        Intent done = Screens.nextStarted();
        // The skip button marks the next screen to open the friend finder on first entry.
        assertTrue(done.getBooleanExtra("first_need_findfriends", false));
        Screens.open(done);
        MainActivity main = Screens.openNext();
        assertTrue(main.getIntent().getBooleanExtra("first_need_findfriends", false));
        // With that extra set, the main screen starts the friend finder by itself.
        assertEquals(MyFindNewFriendsActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        UserInfo saved = serverUser();
        assertEquals("喵喵主人", saved.name);
        assertEquals(Integer.valueOf(2), saved.gender);
        assertEquals(birthday, saved.birthday);
        assertNotNull(saved.avatar);
    }

    // ---- helpers ----

    private LoginActivity loginScreen() {
        // Starts the app from the splash screen and lets 1.5 seconds pass so its delayed jump to
        // the login screen runs.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.idle(1500);
        return Screens.openNext();
    }

    /** Splash -> Login -> phone login of a new user; returns the step the app sends it on to. */
    private AddPetStepOneActivity phoneLogin(String phone) {
        PhoneLoginActivity screen = openAfter(loginScreen(), R.id.iv_phone_login);
        enterCodeAndLogin(screen, phone);
        // The phone screen reports back to the login screen, which finishes and starts the next
        // step.
        LoginActivity back = Screens.open(await());
        assertTrue(back.isFinishing());
        return Screens.openNext();
    }

    private void enterCodeAndLogin(PhoneLoginActivity screen, String phone) {
        // Remembers any earlier code for this number so the wait below accepts only the code from
        // this request.
        String used = MockServer.lastCode(phone);
        type(screen, R.id.et_phone, phone);
        screen.findViewById(R.id.tv_getcode).performClick();
        // Waits for a code that is present and differs from the remembered one.
        MainLooperWait.until(() -> MockServer.lastCode(phone) != null && !MockServer.lastCode(phone).equals(used), 5000);
        type(screen, R.id.et_code, MockServer.lastCode(phone));
        screen.findViewById(R.id.tv_btn_login).performClick();
    }

    /**
     * Clicks the view with this id and opens whatever activity that click started.
     */
    private static <T extends Activity> T openAfter(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return Screens.openNext();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Polls until some activity start appears; a one-slot array carries the result out of the
     * lambda.
     */
    private static Intent await() {
        Intent[] next = new Intent[1];
        MainLooperWait.until(() -> (next[0] = Screens.nextStarted()) != null, 5000);
        return next[0];
    }

    private Activity route(String path) {
        // Opens the main screen and routes from it to the path, then opens the activity that
        // routing started.
        Router.go(Screens.open(new Intent(app, MainActivity.class)), path);
        return Screens.openNext();
    }

    private ActivityController<AccountSettingActivity> accountSettings() {
        route(RouterPathConstants.SETTING).findViewById(R.id.formAccount).performClick();
        // Builds the settings page from the started intent, rather than through Screens.open, so
        // the caller gets the controller.
        return Robolectric.buildActivity(AccountSettingActivity.class, Screens.nextStarted()).setup();
    }

    private void installWechat() {
        // Registers a package under WeChat's name with the shadow package manager so the app's
        // install check passes.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature("0a0b")}; // not WeChat's: the SDK sends no request
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** WeChat answers the auth request as its app does: through the SDK's channel to our wxapi.WXEntryActivity. */
    private WXEntryActivity wechatAnswers(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "diandi_wx_login";
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send returns true when the message was handed over, so a false here fails the test
        // early.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = Screens.nextStarted();
        // Other activities may be started on the way; they are logged and skipped until the entry
        // activity's intent comes up.
        while (!WXEntryActivity.class.getName().equals(intent.getComponent().getClassName())) {
            System.out.println("passed by: " + intent);
            intent = Screens.nextStarted();
        }
        return Screens.open(intent);
    }

    /** The logged-in user as the server has it, read through the app's own call. */
    private static UserInfo serverUser() {
        // A one-slot array lets the callback pass the user back out; the wait below fails after 5
        // seconds without a reply.
        UserInfo[] out = new UserInfo[1];
        NetSubscribe.getUserInfo(new CallBackSub<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                out[0] = user;
            }
        });
        MainLooperWait.until(() -> out[0] != null, 5000);
        return out[0];
    }

    private static File png(File file) throws Exception {
        // Creates missing parent folders, since a crop output path may point into a folder that
        // does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB bitmap is enough to give the app a readable PNG file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Drives the members screens end to end against the test backend: each test logs in its own phone
 * number, opens activities directly or by clicking, and follows every started intent through
 * Screens.openNext or Screens.nextStarted. The screens are checked against what NetSubscribe
 * returns from the same backend, so credit() and getKolInfo serve as the stored truth next to what
 * is displayed. Network answers arrive asynchronously, so MainLooperWait.until polls each expected
 * state up to a timeout instead of asserting at once. The helpers at the end find list rows by
 * their tv_title text and read any TextView as a String.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.KolInfo;
import com.project.mengquan.androidbase.model.response.MembersInfo;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;
import com.project.mengquan.androidbase.view.activity.my.members.ApplyMasterActivity;
import com.project.mengquan.androidbase.view.activity.my.members.ApplyMasterSuccessActivity;
import com.project.mengquan.androidbase.view.activity.my.members.MembersActivity;
import com.project.mengquan.androidbase.view.activity.my.members.MembersLevelInstructionActivity;
import com.project.mengquan.androidbase.view.activity.my.members.MembersPointsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Members page (check-in, points, levels, tasks) and the master (KOL) application. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    /**
     * JUnit builds a new MembersTest for each test method, so each test gets its own AppHost
     * instance.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void checkInRaisesPointsOnceADayAndTasksRoute() {
        // Every test in this file logs in a different phone number, so user state kept by the
        // backend (check-ins, credit, applications) is never shared between them.
        Backend.login("13719000001");
        UserInfo named = new UserInfo();
        named.name = "签到人";
        named.avatar = "http://img.example/a.png";
        // The profile is completed before MainActivity opens, so the members page loads this task
        // already done. It also adds the second points-history row that the wait at history relies
        // on.
        SettingsTest.<UserInfo>call(cb -> NetSubscribe.updateUserInfo(named, cb)); // newbie task "完善资料" done
        // setup() runs the whole create-start-resume lifecycle. The idle lets Home finish its own
        // loads, and the empty loop then drains every intent Home started by itself, so the next
        // openNext returns the page the menu click opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(1500);
        while (Screens.nextStarted() != null) { } // what Home opened by itself
        // getChildAt indexes laid-out child views only, so the click below depends on the fifth
        // menu row having been laid out.
        RecyclerView rows = main.getSupportFragmentManager().findFragmentById(R.id.flMenu).getView().findViewById(R.id.ryMenuList);
        rows.getChildAt(4).performClick(); // 顽萌会员
        MembersActivity members = Screens.openNext();
        RecyclerView days = members.findViewById(R.id.recyclerview_signin);
        // The check-in strip has seven day cells, and it is only clickable once all of them are
        // bound.
        MainLooperWait.until(() -> days.getChildCount() == 7, 5000);
        // The backend credit is read before any click, and the page must already show exactly that
        // number.
        int before = credit();
        assertEquals(String.valueOf(before), text(members, R.id.tv_points));

        // Clicking the first day's top area checks in. The test waits separately for the toast and
        // for tv_points, because the refreshed points can arrive after the toast. For example, a
        // credit of 20 must become "25".
        days.getChildAt(0).findViewById(R.id.ll_top).performClick();
        MainLooperWait.until(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        MainLooperWait.until(() -> String.valueOf(before + 5).equals(text(members, R.id.tv_points)), 5000);
        assertEquals(before + 5, credit());
        // Toasts are reset here so that null afterwards proves the second cell's click produced no
        // toast at all.
        ShadowToast.reset();
        days.getChildAt(1).findViewById(R.id.ll_top).performClick(); // no other day is open today
        Screens.idle(500);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // A one-element array is used because the anonymous callback can only write into an
        // effectively final local. It ends up holding either "accepted" or the server's message,
        // and the wait below stops at whichever arrives first.
        String[] refused = new String[1];
        NetSubscribe.doCheckIn(new CallBackSub<Object>() {
            @Override public void onSuccess(Object o) { refused[0] = "accepted"; }
            @Override public void onFailure(BaseResponse r) { refused[0] = r.getMsg(); }
        });
        MainLooperWait.until(() -> refused[0] != null, 5000);
        assertEquals("今天已经签到过了", refused[0]);
        assertEquals(before + 5, credit());

        members.findViewById(R.id.tv_points).performClick();
        MembersPointsActivity points = Screens.openNext();
        RecyclerView history = points.findViewById(R.id.recyclerview);
        // At least two rows are expected: the check-in and the completed profile task.
        MainLooperWait.until(() -> history.getAdapter().getItemCount() >= 2, 5000); // check-in and profile task
        // Each poll idles 50 ms so the adapter's rows get laid out, because row() only sees
        // attached child views.
        MainLooperWait.until(() -> {
            Screens.idle(50);
            return row(history, "签到第1天") != null;
        }, 5000);
        assertEquals("+5", text(row(history, "签到第1天"), R.id.tv_points)); // earned, not spent
        members.findViewById(R.id.view_level_instructions).performClick();
        // nextStarted only inspects the started intent, so the instructions page is checked
        // without being opened.
        assertEquals(MembersLevelInstructionActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        RecyclerView newbie = members.findViewById(R.id.recyclerview_new_task);
        // row() returns null for a title that isn't laid out, so these lookups assume both newbie
        // rows fit on screen.
        View profileTask = row(newbie, "完善资料"); // done: a label, no button
        assertEquals(View.VISIBLE, profileTask.findViewById(R.id.tv_task).getVisibility());
        assertEquals(View.GONE, profileTask.findViewById(R.id.tv_btn).getVisibility());
        row(newbie, "添加宠物").findViewById(R.id.tv_btn).performClick(); // undone: the button opens the task's page
        assertEquals(AddPetStepOneActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /**
     * NATIVE graphics lets pick() write its PNG with a real Bitmap, and lets the page decode it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the ID photos are decoded for real
    public void masterApplicationIsStoredAndShown() throws Exception {
        Backend.login("13719000002");
        ApplyMasterActivity apply = openApply();
        ((EditText) apply.findViewById(R.id.et_name)).setText("张三");
        ((EditText) apply.findViewById(R.id.et_id_number)).setText("11010519491231002X");
        pick(apply, R.id.rl_id_card_front, "front.png");
        pick(apply, R.id.rl_id_card_back, "back.png");
        apply.findViewById(R.id.tv_submit).performClick();
        // The holder array is assigned inside the lambda. The submit's upload answers
        // asynchronously, so nextStarted is polled until the success page's intent appears.
        Intent[] next = new Intent[1];
        MainLooperWait.until(() -> (next[0] = Screens.nextStarted()) != null, 5000);
        assertEquals(ApplyMasterSuccessActivity.class.getName(), next[0].getComponent().getClassName());

        KolInfo kol = SettingsTest.<KolInfo>call(NetSubscribe::getKolInfo); // refused unless stored
        assertNotNull(kol.kol_level);
        // A fresh MembersActivity is built after storing the application, so it loads the user's
        // new master state from the start.
        MembersActivity members = Robolectric.buildActivity(MembersActivity.class).setup().get();
        MainLooperWait.until(() -> members.findViewById(R.id.tv_change).getVisibility() == View.VISIBLE, 5000);
        members.findViewById(R.id.tv_change).performClick(); // to the master page
        // Index 1 of the view pager is the master page that tv_change switches to.
        assertEquals(1, ((ViewPager) members.findViewById(R.id.viewPager)).getCurrentItem());
        View master = members.getFragmentList().get(1).getView();
        // The master fragment's label is "达人 " followed by the stored level. A kol_level of 1, for
        // example, must read "达人 1".
        MainLooperWait.until(() -> text(master, R.id.tv_level).equals("达人 " + kol.kol_level), 5000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applicationWarnsEachMissingField() throws Exception {
        Backend.login("13719000003");
        ApplyMasterActivity apply = openApply();
        // Each submit adds one more field, so the warnings must appear in order: name, ID number,
        // front photo, back photo.
        apply.findViewById(R.id.tv_submit).performClick();
        assertTrue(Screens.texts(apply).contains("请输入姓名"));
        ((EditText) apply.findViewById(R.id.et_name)).setText("李四");
        apply.findViewById(R.id.tv_submit).performClick();
        assertTrue(Screens.texts(apply).contains("请输入身份证"));
        ((EditText) apply.findViewById(R.id.et_id_number)).setText("110105194912310021");
        apply.findViewById(R.id.tv_submit).performClick();
        assertTrue(Screens.texts(apply).contains("请上传身份证正面"));
        pick(apply, R.id.rl_id_card_front, "front3.png");
        apply.findViewById(R.id.tv_submit).performClick();
        assertTrue(Screens.texts(apply).contains("请上传身份证反面"));
        // None of the failed submits started any activity.
        assertEquals(null, Screens.nextStarted());
        // The camera path is taken only with external storage reported as mounted, so the state is
        // set before clicking.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage is there
        apply.findViewById(R.id.rl_id_card_back).performClick(); // the camera writes the ID photo into the app's own cache
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_camera).performClick();
        // The started camera intent carries its output Uri in MediaStore.EXTRA_OUTPUT. The first
        // path segment must be "cache", and the full Uri is the failure message.
        Uri output = Screens.nextStarted().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(output.toString(), "cache", output.getPathSegments().get(0));
    }

    /** The members page offers the application to a user who is not a master yet. */
    private static ApplyMasterActivity openApply() {
        // The page shows view_apply only once its member data is loaded, so the test waits for it
        // before clicking the apply entry.
        MembersActivity members = Robolectric.buildActivity(MembersActivity.class).setup().get();
        MainLooperWait.until(() -> members.findViewById(R.id.view_apply).getVisibility() == View.VISIBLE, 5000);
        members.findViewById(R.id.tv_apply_master).performClick();
        return Screens.openNext();
    }

    /** Picks an ID photo from the album, as the phone's picker would answer. */
    private static void pick(Activity apply, int side, String name) throws Exception {
        // A real 8×8 PNG is written to the app's cache dir, so the Uri returned below points to a
        // file that can actually be decoded.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The click on the photo area opens a chooser dialog, and its album row starts the picker
        // intent. The picker's answer is then fed back as RESULT_OK with the file Uri as data.
        apply.findViewById(side).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_album).performClick();
        Intent album = Screens.nextStarted();
        shadowOf(apply).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * This is a linear scan over attached children only, comparing each row's tv_title text. It
     * returns null when no laid-out row matches, including rows scrolled off screen.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.tv_title))) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Reads MembersInfo.credit through SettingsTest.call, which returns the value a callback-based
     * NetSubscribe call delivers.
     */
    private static int credit() {
        return SettingsTest.<MembersInfo>call(NetSubscribe::getMembersInfo).credit;
    }

    /**
     * The search starts at the window's decor view, so it finds any view in the activity.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // String.valueOf turns the CharSequence into a String for equals(). A null text becomes
        // "null", never a null reference.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}

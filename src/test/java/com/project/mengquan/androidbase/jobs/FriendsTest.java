/*
 * Exercises the social features end to end: user search, follow and unfollow from a user's home
 * page, the follows and fans lists, the fans message, starting a chat, and blocking. Accounts are
 * made with user(), which logs in, sets a name and registers a chat account. The account created
 * last is the one logged in when screens are built. login caches each phone's LoginResponse in a
 * static map, so switching back to an account replays its stored token and state instead of
 * logging in again. call turns the callback-style NetSubscribe methods into a wait on the main
 * looper, ending on the first onSuccess.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.model.FindFriendRequest;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFriendsActivity;
import com.project.mengquan.androidbase.view.activity.my.UserHomePageActivity;
import com.project.mengquan.androidbase.view.activity.search.GlobalSearchActivity;
import com.project.mengquan.androidbase.view.dialog.IMUserDialog;
import com.project.mengquan.androidbase.view.fragment.MyFansFragment;
import com.project.mengquan.androidbase.view.fragment.MyFollowFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/** Find friends, follow from a user's home page, fans and follows lists, block. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Each test runs under the AppHost rule, as DiscoverTest's tests do.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void followFromUserHomeShowsInFollowsFansAndFanMessages() {
        // The second user() call leaves that account logged in, so it becomes the follower of the
        // first.
        user("13714000002", "乙友一号");
        user("13714000001", "甲友一号");
        MainActivity main = main();
        tab(main, R.id.iv_search).performClick(); // Home's search
        GlobalSearchActivity search = Screens.openNext();
        ((EditText) search.findViewById(R.id.edittext)).setText("乙友一号");
        Screens.idle(100);
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(4); // 宠友
        Screens.idle(100);
        // The fragment at index 4 of the search's fragment list is the one behind pager page 4
        // chosen above.
        RecyclerView users = search.getFragmentList().get(4).getView().findViewById(R.id.recyclerview);
        MainLooperWait.until(() -> users.getAdapter().getItemCount() == 1, 5000);
        Screens.idle(100);
        // The search yields exactly one user, and clicking that row opens their home page.
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        UserHomePageActivity home = Screens.openNext();
        await(home, "乙友一号");
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvFocus).getVisibility());

        home.findViewById(R.id.tvFocus).performClick();
        MainLooperWait.until(() -> home.findViewById(R.id.tvFocused).getVisibility() == View.VISIBLE, 5000);
        // The followed user's fan count goes from 0 to 1 right after the follow.
        assertEquals("1", ((TextView) home.findViewById(R.id.tvFansNum)).getText().toString());

        main.findViewById(R.id.llFocus).performClick(); // drawer menu: my follows
        MyFriendsActivity mine = Screens.openNext();
        MainLooperWait.until(() -> shown(mine, MyFollowFragment.class).contains("乙友一号"), 5000);

        home.findViewById(R.id.llFans).performClick(); // the other user's fans
        MyFriendsActivity theirs = Screens.openNext();
        // The fans list opens on pager page 1.
        assertEquals(1, ((ViewPager) theirs.findViewById(R.id.viewPager)).getCurrentItem());
        MainLooperWait.until(() -> shown(theirs, MyFansFragment.class).contains("甲友一号"), 5000);
        for (Fragment f : theirs.getSupportFragmentManager().getFragments()) { // a fan row opens that fan's home
            if (f instanceof MyFansFragment) ((RecyclerView) f.getView().findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        }
        UserHomePageActivity fanHome = Screens.openNext();
        await(fanHome, "甲友一号");

        login("13714000002"); // the followed user sees the new fan
        Activity fans = MessagesTest.messageList(R.id.rlFans);
        await(fans, "甲友一号");
    }

    @Test
    public void ownHomeEditsAndOtherHomeFollowsMessagesAndUnfollows() {
        // b is created first and a last, so a is the logged-in viewer of both home pages.
        int b = user("13714000012", "乙友二号");
        int a = user("13714000011", "甲友二号");
        MainActivity main = main();

        Router.goUserHome(main, a); // type 0: own page
        UserHomePageActivity own = Screens.openNext();
        await(own, "甲友二号");
        assertEquals(View.VISIBLE, own.findViewById(R.id.tvEdit).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.imgMore).getVisibility());
        // isShown also checks the ancestors, so this passes when the message button or any parent
        // is hidden.
        assertFalse(own.findViewById(R.id.tvMessage).isShown());

        Router.goUserHome(main, b); // type 1: another user's page
        UserHomePageActivity other = Screens.openNext();
        await(other, "乙友二号");
        assertEquals(View.GONE, other.findViewById(R.id.tvEdit).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.imgMore).getVisibility());
        other.findViewById(R.id.tvMessage).performClick();
        // Opening a chat records the peer's account, which is "u" followed by the user id.
        MainLooperWait.until(() -> ("u" + b).equals(NimUIKit.getLastP2PAccount()), 5000);

        Router.goUserHome(main, 1); // a user who never opened a chat: the more menu opens too
        UserHomePageActivity seed = Screens.openNext();
        await(seed, "宠物小助手");
        MainLooperWait.until(() -> { // both selected articles are laid out
            Screens.idle(50);
            return ((ListView) seed.findViewById(R.id.tipList)).getChildCount() == 2;
        }, 5000);
        seed.findViewById(R.id.imgMore).performClick();
        // The more menu opens an IMUserDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof IMUserDialog);

        other.findViewById(R.id.tvFocus).performClick();
        MainLooperWait.until(() -> other.findViewById(R.id.tvFocused).getVisibility() == View.VISIBLE, 5000);
        other.findViewById(R.id.tvFocused).performClick(); // unfollow asks first
        // Confirming the alert performs the unfollow, after which the follow button returns and
        // the fan count drops back to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        MainLooperWait.until(() -> other.findViewById(R.id.tvFocus).getVisibility() == View.VISIBLE, 5000);
        assertEquals("0", ((TextView) other.findViewById(R.id.tvFansNum)).getText().toString());
    }

    @Test
    public void blockedUserIsGoneFromFindFriendsAndFollows() {
        int b = user("13714000022", "乙友三号");
        // Tag 5 is set while b is logged in, so b can be found by it. a then logs in and follows
        // b.
        tag(5);
        int a = user("13714000021", "甲友三号");
        call(c -> NetSubscribe.doFollow(b, c));

        MyFindNewFriendsActivity find = Robolectric.buildActivity(MyFindNewFriendsActivity.class).setup().get();
        MainLooperWait.until(() -> names(find.getDataList()).contains("豆豆妈"), 5000); // no tag chosen: people to follow
        find.findViewById(R.id.llFilter).performClick(); // choose the tags looked for
        Dialog tags = ShadowDialog.getLatestDialog();
        ViewGroup flow = tags.findViewById(R.id.flowTagLayout);
        MainLooperWait.until(() -> flow.getChildCount() == 5, 5000);
        flow.getChildAt(4).performClick(); // 周末约玩
        tags.findViewById(R.id.tvEnsure).performClick();
        MainLooperWait.until(() -> names(find.getDataList()).contains("乙友三号"), 5000);

        Router.goUserHome(find, b);
        UserHomePageActivity home = Screens.openNext();
        await(home, "乙友三号");
        home.findViewById(R.id.imgMore).performClick();
        // The more dialog's llLahei entry leads to a confirmation, and confirming shows "拉黑成功".
        ShadowDialog.getLatestDialog().findViewById(R.id.llLahei).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        MainLooperWait.until(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        find.findViewById(R.id.llFilter).performClick(); // the same tags again
        // tvEnsure is tapped on the dialog object kept from the first filter, with the tag picked
        // then.
        tags.findViewById(R.id.tvEnsure).performClick();
        MainLooperWait.until(() -> !names(find.getDataList()).contains("乙友三号"), 5000);
        Bundle follows = new Bundle();
        // Index 0 selects the follows page, and id a shows a's own follows.
        follows.putInt("index", 0);
        follows.putInt("id", a);
        Router.go(find, "/my/friends", follows);
        MyFriendsActivity mine = Screens.openNext();
        // In this test a followed only b, so after the block the follows fragment shows its
        // llNoContent view. The wait needs a fragment whose view exists and whose empty view is
        // visible.
        MainLooperWait.until(() -> mine.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MyFollowFragment
                && f.getView() != null && f.getView().findViewById(R.id.llNoContent).getVisibility() == View.VISIBLE), 5000);
        assertFalse(shown(mine, MyFollowFragment.class).contains("乙友三号"));
    }

    // ---- helpers shared by the social tests

    private static final Map<String, LoginResponse> LOGINS = new HashMap<>();

    /** Logs the phone's user in once; later calls switch back to that login as the app stores it. */
    static LoginResponse login(String phone) {
        // The first login for a phone goes to the backend and is cached. Later calls restore the
        // cached token, user info and completion flags instead. The map is static, so the cache
        // spans every test run in the same JVM.
        LoginResponse r = LOGINS.get(phone);
        if (r == null) {
            LOGINS.put(phone, r = Backend.login(phone));
            return r;
        }
        AppConfigLib.setToken(r.token);
        AppConfigLib.updateUserInfo(r.user);
        LoginUtils.updateLoginState(r.pets_complete, r.user_complete);
        return r;
    }

    /** A view of the shown tab (a child activity's window, a namespace of its own). */
    static View tab(MainActivity main, int id) {
        ViewGroup content = main.findViewById(R.id.content);
        // The shown tab's window is the last child of the content view, and the id is searched
        // only inside it.
        return content.getChildAt(content.getChildCount() - 1).findViewById(id);
    }

    /** Logs the phone's user in with the given name and a chat account; returns the user id. */
    static int user(String phone, String name) {
        int id = login(phone).user.id;
        UserInfo info = new UserInfo();
        info.name = name;
        // Each call waits for onSuccess, so the rename is stored before the chat account is
        // registered.
        call((CallBackSub<UserInfo> c) -> NetSubscribe.updateUserInfo(info, c));
        call(NetSubscribe::nimRegister);
        return id;
    }

    /** Sets the logged-in user's friend tags (what others find them by). */
    static void tag(int... ids) {
        FindFriendRequest request = new FindFriendRequest();
        // The request's tag list receives the ids in the order given.
        for (int id : ids) request.tag_ids.add(id);
        call(c -> NetSubscribe.setMyFriendTags(request, c));
    }

    /** The main screen after a login, as the launcher leaves it. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1500 ms of idling lets launch-time work run. Every intent it started is then drained and
        // every shown dialog dismissed, so later nextStarted and getLatestDialog calls see only
        // what the test does.
        Screens.idle(1500);
        while (Screens.nextStarted() != null) { } // nothing else is followed
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        return main;
    }

    static void await(Activity activity, String text) {
        try {
            MainLooperWait.until(() -> {
                // Each poll idles first, so pending loads can put text on screen before the
                // activity's texts are checked.
                Screens.idle(50);
                return Screens.texts(activity).stream().anyMatch(t -> t.contains(text));
            }, 5000);
        } catch (AssertionError e) {
            // A timeout is rethrown with the missing text and the screen's description, to make a
            // failure readable.
            throw new AssertionError(text + " not on " + Screens.describe(activity));
        }
    }

    /** Texts shown by the activity's fragment of that type. */
    static List<String> shown(FragmentActivity activity, Class<? extends Fragment> type) {
        // All fragments of the type whose views exist contribute, and hidden TextViews are
        // included, because texts does not filter by visibility.
        Screens.idle(50);
        List<String> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) out.addAll(texts(f.getView()));
        }
        return out;
    }

    /** Texts of the TextViews under the view, shown or not. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A TextView's own text is added before the texts of any children, depth-first.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static List<String> names(List<? extends UserInfo> users) {
        List<String> out = new ArrayList<>();
        // A user without a name adds null.
        for (UserInfo u : users) out.add(u.name);
        return out;
    }

    /**
     * Fits NetSubscribe methods whose last parameter is the callback, so a method reference such
     * as NetSubscribe::nimRegister or a lambda binding the other arguments can be passed.
     */
    interface Call<T> {
        void run(CallBackSub<T> callback);
    }

    interface Result<T> {
        void take(T result);
    }

    /** Runs one of the app's calls and waits for its answer. */
    static <T> void call(Call<T> call) {
        call(call, r -> { });
    }

    static <T> void call(Call<T> call, Result<T> result) {
        // Only onSuccess sets done, so a failing call ends in the 5000 ms wait's AssertionError.
        // done is set after result.take, so the result is handed over before the wait returns.
        boolean[] done = new boolean[1];
        call.run(new CallBackSub<T>() {
            @Override
            public void onSuccess(T data) {
                result.take(data);
                done[0] = true;
            }
        });
        MainLooperWait.until(() -> done[0], 5000);
    }
}

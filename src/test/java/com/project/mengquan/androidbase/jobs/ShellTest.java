/*
 * Tests MainActivity as a shell whose tabs are child activities hosted by an
 * ActivityGroupDelegate, which current() reaches by reflection through its LocalActivityManager.
 * Before each test the backend is started and LocalActivityManagerSupport installed, and it is
 * uninstalled afterwards, so each test builds its own MainActivity in between. The tests cover
 * choosing a tab through Router.goMainActivity, the drawer menu, the back key, redirects to login
 * while logged out, and tab badges read by reflection.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.LocalActivityManagerSupport;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.ActivityGroupDelegate;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.HomePageActivity;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.MyPetHomeActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.party.PartyActivity;
import com.project.mengquan.androidbase.view.fragment.MyMenuFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main shell — tabs hosted through ActivityGroupDelegate, drawer menu, red dots, back key. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Before
    public void setUp() {
        Backend.start();
        LocalActivityManagerSupport.install();
    }

    @After
    public void tearDown() {
        LocalActivityManagerSupport.uninstall();
    }

    @Test
    public void routerPicksDiaryTabDrawerShowsUserAndBackReturnsToTabOne() throws Exception {
        LoginResponse login = Backend.login("13760000001");
        // The controller is kept, not just the activity, because the router's intent is later
        // delivered through newIntent.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown.get();
        assertTrue(current(main) instanceof HomePageActivity);
        Bundle extras = new Bundle();
        extras.putString("from", "router");
        while (Screens.nextStarted() != null) {
            // what Home opened on its own (other tests' data on the shared server) is not the router's
        }
        // Index 2 is the third tab, as the later tab_three check shows.
        Router.goMainActivity(main, 2, extras);
        Intent next = nextNonNull();
        // singleTask: the running main screen gets the intent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                main.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        // Delivering the intent to the existing instance matches singleTask; building a second
        // MainActivity would not test it.
        shown.newIntent(next);
        assertTrue(main.findViewById(R.id.tab_three).isSelected());
        Activity diary = current(main);
        assertTrue(diary instanceof MyPetHomeActivity);
        // Even though tab three is shown, the router's extras reach the child activity's intent.
        assertEquals("router", diary.getIntent().getStringExtra("from")); // the launch extras go to the first tab

        // the diary's logo opens the drawer holding the menu, which shows the user read from the server
        diary.findViewById(R.id.imgLogo).performClick();
        Screens.idle(1000);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        drawer.computeScroll(); // the animation frame a drawing host would run: the drawer settles open
        Screens.idle(0);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.flMenu).getView();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flMenu) instanceof MyMenuFragment);
        TextView member = menu.findViewById(R.id.tvUserTitle);
        // The member label is built as 会员ID: plus the user's no, and it fills in only after the
        // server answers.
        MainLooperWait.until(() -> ("会员ID:" + login.user.no).equals(member.getText().toString()), 5000);

        main.findViewById(R.id.tab_two).performClick();
        assertTrue(current(main) instanceof PartyActivity);
        assertTrue(main.findViewById(R.id.tab_two).isSelected());

        // back on another tab returns to tab one; on tab one the first back only warns (a second would exit)
        back(main);
        assertTrue(current(main) instanceof HomePageActivity);
        assertTrue(main.findViewById(R.id.tab_one).isSelected());
        assertFalse(main.findViewById(R.id.tab_two).isSelected());
        // The first back on tab one shows the warning toast and does not finish the activity.
        back(main);
        assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void loggedOutDiaryTabAndQuitExtraGoToLogin() {
        // With no stored user, the app is logged out.
        AppConfigLib.clearUserInfo();
        // defaultIndex 1 opens the shell on the second tab, PartyActivity.
        Intent party = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("defaultIndex", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, party).setup().get();
        assertTrue(current(main) instanceof PartyActivity);
        // Tab three needs a login, so it starts LoginActivity and leaves the current tab and child
        // unchanged.
        main.findViewById(R.id.tab_three).performClick();
        assertEquals(LoginActivity.class.getName(), nextNonNull().getComponent().getClassName());
        assertTrue(main.findViewById(R.id.tab_two).isSelected()); // the tab stays
        assertTrue(current(main) instanceof PartyActivity);

        Intent quit = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("quit", true);
        // The quit extra makes a new MainActivity start login and finish itself.
        MainActivity quitting = Robolectric.buildActivity(MainActivity.class, quit).setup().get();
        assertEquals(LoginActivity.class.getName(), nextNonNull().getComponent().getClassName());
        assertTrue(quitting.isFinishing());
    }

    @Test
    public void redDotsComeFromMessageCounts() {
        LoginResponse owner = Backend.login("13760000002");
        // The second login replaces the stored one, so the follow below is made as 13760000003.
        Backend.login("13760000003"); // a second user follows the first: one unread fan message
        Object[] done = new Object[1];
        NetSubscribe.doFollow(owner.user.id, new CallBackSub<Object>() {
            @Override public void onSuccess(Object o) {
                done[0] = "followed";
            }
        });
        MainLooperWait.until(() -> done[0] != null, 5000);

        // Restoring the owner's token and user makes MainActivity load the owner's message counts.
        AppConfigLib.setToken(owner.token); // the first user's stored login again
        AppConfigLib.updateUserInfo(owner.user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab three's badge shows the total of unread messages, which here is the single fan
        // message.
        MainLooperWait.until(() -> badge(main, R.id.tab_three) == 1, 5000); // tab three: the total
        assertEquals(0, badge(main, R.id.tab_two)); // tab two: entry 5 (party notices), none here
    }

    /**
     * Reads the private activityGroupDelegate field; the null check fails early when no tab child
     * is running.
     */
    private static Activity current(MainActivity main) {
        ActivityGroupDelegate group = ReflectionHelpers.getField(main, "activityGroupDelegate");
        Activity child = group.getLocalActivityManager().getCurrentActivity();
        assertNotNull(child);
        return child;
    }

    private static void back(Activity activity) {
        // Only ACTION_DOWN is sent; idle(0) then runs the work that the key posts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.idle(0);
    }

    /**
     * Fails at once when the app started nothing, instead of with a NullPointerException later.
     */
    private static Intent nextNonNull() {
        Intent next = Screens.nextStarted();
        assertNotNull(next);
        return next;
    }

    /** The number the tab's badge shows. */
    private static int badge(MainActivity main, int tab) {
        Object badge = ReflectionHelpers.getField(main.findViewById(tab), "badge");
        return ReflectionHelpers.getField(badge, "mNumber");
    }
}

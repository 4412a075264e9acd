package com.project.mengquan.androidbase;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.project.mengquan.androidbase.view.activity.SplashActivity;
import com.project.mengquan.server.MockServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the backend stand-in on 127.0.0.1, the app pointed at it through its own setting,
 * then the launcher run in the host with the real Application, printing every screen it reaches. First a
 * new user (Splash -> Login, then phone login), then a second start with the login that is now stored.
 * Run alone: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() {
        System.out.println("== start 1: new user");
        Activity login = launch();
        login.findViewById(R.id.iv_phone_login).performClick();
        Activity screen = Screens.openNext();
        System.out.println("screen: " + Screens.describe(screen));
        // Each test uses its own number, because one server keeps codes for all of them.
        String phone = "13800000000";
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        screen.findViewById(R.id.tv_getcode).performClick();
        // The code reaches the server on a background thread; wait until it is recorded.
        MainLooperWait.until(() -> MockServer.lastCode(phone) != null, 5000);
        ((EditText) screen.findViewById(R.id.et_code)).setText(MockServer.lastCode(phone));
        screen.findViewById(R.id.tv_btn_login).performClick();
        Intent[] next = new Intent[1];
        // The assignment keeps the intent, because nextStarted() removes it and could not return
        // it again.
        MainLooperWait.until(() -> (next[0] = Screens.nextStarted()) != null, 5000);
        follow(Screens.open(next[0]));

        System.out.println("== start 2: stored login");
        // The second launch is in the same test, so the login stored by the first is still there.
        launch();
    }

    /** Starts the launcher and follows the screens it opens until none opens another. */
    private Activity launch() {
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private Activity follow(Activity screen) {
        System.out.println("screen: " + Screens.describe(screen));
        Intent next;
        while (true) {
            // Lets a screen's delayed start run first; a screen that starts nothing within 1.5 s
            // is taken as the last.
            Screens.idle(1500);
            next = Screens.nextStarted();
            if (next == null) {
                return screen;
            }
            System.out.println("  started " + next);
            // The previous screen is left as it is, neither finished nor destroyed.
            screen = Screens.open(next);
            System.out.println("screen: " + Screens.describe(screen));
        }
    }

}

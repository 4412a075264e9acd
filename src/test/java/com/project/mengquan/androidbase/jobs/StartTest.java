/*
 * Tests the launch path from SplashActivity: with no stored login it starts LoginActivity, and
 * with one made by Backend.login it opens MainActivity on tab one, where Home shows the terms
 * dialog once. termsDialog scans every dialog that ShadowDialog has recorded as shown, so
 * ShadowDialog.reset between the two Home starts makes the second check see only dialogs shown
 * after it.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.view.activity.HomePageActivity;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.SplashActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.dialog.TermAndConditonsDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher sends a new user to login and a stored login to the main screen; terms on first Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void newUserGoesFromSplashToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 1.5 s lets the splash's delayed start run.
        Screens.idle(1500);
        Intent next = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes after starting the next screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedLoginGoesToMainWithDiscoverTabAndTermsOnce() {
        Backend.login("13900000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idle(1500);
        MainActivity main = Screens.openNext();
        assertTrue(splash.isFinishing()); // back from the main screen leaves the app
        assertTrue(main.findViewById(R.id.tab_one).isSelected());
        // At least one child in content shows that a tab window was attached.
        assertTrue(((ViewGroup) main.findViewById(R.id.content)).getChildCount() > 0); // Home's window

        Dialog terms = termsDialog();
        assertTrue(terms.isShowing());
        terms.dismiss();
        Screens.idle(0);
        // Dismissing the dialog stores accept_terms as 1; the default 0 is read if nothing was
        // written.
        assertEquals("1", AppConfigLib.getStore().getString("accept_terms", "0"));
        // Reset first, so only a dialog shown by the new HomePageActivity could be found.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomePageActivity.class).setup();
        // null means the stored flag kept the terms from showing again.
        assertNull(termsDialog());
    }

    /**
     * Returns the first shown TermAndConditonsDialog, or null if none was shown.
     */
    private static Dialog termsDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TermAndConditonsDialog) {
                return dialog;
            }
        }
        return null;
    }
}

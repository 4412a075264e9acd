package com.project.mengquan.androidbase;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What a test of the app's screens needs from its host around each test: the backend stand-in, the
 * LocalActivityManager flag of the tab shell, the launcher's permissions allowed, and free storage.
 */
public class AppHost extends ExternalResource {
    @Override
    protected void before() {
        // The server starts once per sandbox; later tests reuse it.
        Backend.start();
        LocalActivityManagerSupport.install();
        Screens.allowLauncherPermissions();
        ShadowStatFs.registerStats("/", 1024, 1024, 1024); // downloads check the free space first
    }

    @Override
    protected void after() {
        // Only the flag holder is put back; the backend keeps running for the next test.
        LocalActivityManagerSupport.uninstall();
    }
}

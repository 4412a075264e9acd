package com.project.mengquan.androidbase;

import org.junit.rules.ExternalResource;

/**
 * What a test of the app's screens needs from its host around each test: the backend stand-in, the
 * LocalActivityManager flag of the tab shell, and the launcher's permissions allowed.
 */
public class AppHost extends ExternalResource {
    @Override
    protected void before() {
        Backend.start();
        LocalActivityManagerSupport.install();
        Screens.allowLauncherPermissions();
    }

    @Override
    protected void after() {
        LocalActivityManagerSupport.uninstall();
    }
}

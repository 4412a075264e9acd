package com.project.mengquan.androidbase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-only help for android.app.LocalActivityManager under Robolectric 4.18.1 / SDK 35.
 *
 * 1. ActivityThread.performLaunchActivity (reached through LocalActivityManager.startActivity ->
 *    ActivityThread.startActivityNow) checks the aconfig flag
 *    com.android.sdksandbox.flags.Flags.sandboxActivitySdkBasedContext() (true in android-all 15) and then calls
 *    SdkSandboxActivityAuthority.isSdkSandboxActivityIntent(mSystemContext, intent). Robolectric's ActivityThread has
 *    mSystemContext == null (NPE); with a system context, Robolectric's IPackageManager proxy throws
 *    UnsupportedOperationException for getSdkSandboxPackageName(). Turning the flag off skips the check.
 * 2. ShadowActivity.getParent() returns the shadow's own field, not Activity.mParent, so a child activity sees
 *    getParent() == null. Copy mParent into the shadow before the child's onCreate runs.
 */
public final class LocalActivityManagerSupport {
    private static FeatureFlags saved;

    private LocalActivityManagerSupport() {}

    /** Call in @Before, before the host activity is created. */
    public static void install() {
        disableSdkSandboxActivityCheck();
        fixGetParent();
    }

    /** Fix 1 alone: makes LocalActivityManager.startActivity work. */
    public static void disableSdkSandboxActivityCheck() {
        // The fake wraps the real flags, so every other flag keeps its real value and only this
        // one is overridden.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // The original holder is saved for uninstall. install should be paired with uninstall
        // before it runs again, or the fake would be saved as the original.
        saved = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /** Fix 2 alone: Activity.getParent() of a LocalActivityManager child returns the host. */
    public static void fixGetParent() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Pre-created runs before the child's onCreate, so getParent() already returns the
            // host there; onActivityCreated would be too late.
            @Override public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                Activity parent = ReflectionHelpers.getField(activity, "mParent");
                // Top-level activities have no mParent and keep the shadow's null.
                if (parent != null) {
                    shadowOf(activity).setParent(parent);
                }
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    /** Call in @After: the flag holder is static and survives into the next test of the same sandbox. */
    public static void uninstall() {
        // The null check lets uninstall run without install, or twice.
        if (saved != null) {
            ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", saved);
            saved = null;
        }
    }
}

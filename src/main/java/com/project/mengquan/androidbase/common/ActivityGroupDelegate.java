package com.project.mengquan.androidbase.common;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts child activities (the main tabs) inside a view of the host activity, one shown at a time,
 * through a LocalActivityManager that follows the host's lifecycle.
 */
public class ActivityGroupDelegate {
    private final Activity host;
    private final LocalActivityManager localActivityManager;

    /**
     * Create it in the host's onCreate.
     */
    public ActivityGroupDelegate(Activity activity) {
        host = activity;
        // Single mode: only one child activity is resumed at a time.
        localActivityManager = new LocalActivityManager(activity, true);
        // Null means no saved state is restored for the children.
        localActivityManager.dispatchCreate(null);
        // Callbacks on the Application see every activity, so each handler acts only for the host.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == host) {
                    localActivityManager.dispatchResume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == host) {
                    // Passing isFinishing makes the children finish along with the host instead of
                    // only pausing.
                    localActivityManager.dispatchPause(host.isFinishing());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity == host) {
                    localActivityManager.dispatchStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == host) {
                    localActivityManager.dispatchDestroy(host.isFinishing());
                    // Unregisters once the host is gone, so the Application no longer holds this
                    // callback or the host it refers to.
                    host.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public LocalActivityManager getLocalActivityManager() {
        return localActivityManager;
    }

    /**
     * Shows the child activity with this tag in the container, starting it the first time; an
     * already started one gets the intent through onNewIntent.
     */
    public void startChildActivity(ViewGroup container, String tag, Intent intent) {
        // SINGLE_TOP makes a tag that is already running get onNewIntent instead of a new
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        View view = localActivityManager.startActivity(tag, intent).getDecorView();
        // The container only ever holds the view of the child shown last.
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

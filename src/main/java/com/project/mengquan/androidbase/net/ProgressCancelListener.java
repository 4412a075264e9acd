/*
 * Callback for cancelling an in-flight request; both subscribers here implement it by disposing.
 */
package com.project.mengquan.androidbase.net;

public interface ProgressCancelListener {

    void onCancelProgress();

}

/*
 * Reacts to okdownload task events by showing a percentage in the hosting BaseActivity's loading
 * view. Once a download completes, it toasts that an image or video was saved and asks the media
 * scanner to index the file. Progress is the byte count summed over fetchProgress calls, divided
 * by the length reported at fetchStart. current and total are instance fields shared by every
 * callback this listener receives. Only taskStart, fetchStart, fetchProgress and taskEnd do any
 * work.
 */
package com.project.mengquan.androidbase.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;

import java.util.List;
import java.util.Map;

public class MqDownloadListener implements DownloadListener {
    /**
     * Stays null when the constructor gets an Activity that is not a BaseActivity, and then every
     * loading update is skipped.
     */
    private BaseActivity activity;
    /**
     * Boxed, but unboxed in the int comparisons of taskEnd; a value other than IMAGE_TYPE or
     * VIDEO_TYPE gives no toast.
     */
    private Integer type;

    public static final int IMAGE_TYPE = 0;
    public static final int VIDEO_TYPE = 1;

    /**
     * Bytes received since the last fetchStart.
     */
    private long current = 0;
    private long total;

    /**
     * @param activity
     * @param type     0 图片 1 视频
     */
    public MqDownloadListener(Activity activity, int type) {
        if (activity instanceof BaseActivity)
            this.activity = (BaseActivity) activity;

        this.type = type;
    }


    @Override
    public void taskStart(@NonNull DownloadTask task) {
        if (activity != null) {
            activity.showLoading("0%");
        }
    }

    @Override
    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaders) {

    }

    @Override
    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaders) {

    }


    @Override
    public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

    }

    @Override
    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaders) {
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaders) {

    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        if (task.getFile() != null) {
            // total is the content length reported at fetch start.
            total = contentLength;
            // Reset together with total so the percentage restarts from 0 for each fetch.
            current = 0;
        }
    }

    @Override
    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
        if (task.getFile() != null) {
            current += increaseBytes;
            // Example: total 2000 and current 500 give 500*100/2000.0 = 25.0, shown as 25%; the
            // cast truncates any fraction.
            int progressBar = (int) (current * 100 / (total * 1.0f));
            if (activity != null) {
                activity.showLoading(progressBar + "%");
            }
        }
    }

    @Override
    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

    }

    /**
     * Runs for every end cause; the saved toast and scan only follow a completed download.
     */
    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        if (activity != null) {
            // The loading view is closed whatever the outcome, including failure or cancel.
            activity.showLoading("100%");
            activity.hideLoading();
        }
        if (cause != EndCause.COMPLETED) return;
        if (type == IMAGE_TYPE) {
            // Toasts use the application context, so they still show after the activity has gone.
            MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_IMAGE_SAVE);
        } else if (type == VIDEO_TYPE) {
            MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_VIDEO_SAVE);
        }

        // The broadcast carries a file Uri of the saved file so media apps can list it.
        if (task.getFile() != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(task.getFile()));
            AppConfigLib.getContext().sendBroadcast(intent);
        }
    }
}

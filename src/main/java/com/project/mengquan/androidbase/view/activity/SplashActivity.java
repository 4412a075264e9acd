/*
 * Shows a full-screen splash image, asks for the base runtime permissions, stores the status bar
 * height in a shared static config field, and then routes onward. Once the permission request
 * reports back, startHome waits delayTime milliseconds. It then opens MainActivity when LoginUtils
 * reports a login, or LoginActivity otherwise, and finishes the splash in both cases so Back does
 * not return to it.
 */
package com.project.mengquan.androidbase.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * des   欢迎界面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Wait in milliseconds between the permission result and leaving the splash; 1000 gives one
     * second.
     */
    private int delayTime = 1000;

    @Override
    protected int getFullBackground(){
        return R.mipmap.page_splash;
    }

    @Override
    protected void initView() {
        requestBasePermission();
        // Kept in a static field of AppConfigLib, where the value stays readable after this
        // activity finishes.
        AppConfigLib.statusBarHeight = QMUIDisplayHelper.getStatusBarHeight(this);
    }

    private void requestBasePermission() {
        PermissionUtils.checkPermission(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE
                },
                new PermissionUtils.OnPermissionRequestListener() {
                    // Both callbacks call startHome without looking at the grant result, so a
                    // denied permission still lets the app move past the splash.
                    @Override
                    public void onPermissionRequest(boolean isGranted, String permission) {
                        startHome();
                    }

                    @Override
                    public void onPermissionRequest(boolean allGranted, @NonNull String[] permissions, int[] grantResults) {
                        startHome();
                    }
                });
    }

    public void startHome() {
        // The delay starts only after the permission callback, so the splash stays visible for the
        // whole permission dialog plus one second.
        new Handler().postDelayed(() -> {
            if (LoginUtils.isLogin()) {
                startActivity(new Intent(getContext(), MainActivity.class));
                doFinish();
            } else {
                startActivity(new Intent(getContext(), LoginActivity.class));
                doFinish();
            }
        }, delayTime);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter is used, and loadData is empty, because this screen fetches nothing.
        return null;
    }

    @Override
    protected void loadData() {

    }
}

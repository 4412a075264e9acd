/*
 * Tracks login state and onboarding progress and sends the user to the matching screen. A user
 * counts as logged in when AppConfigLib holds a non-empty token. Three booleans sit in
 * AppConfigLib's store, all defaulting to false: pet done, user info done, and pet step skipped.
 * goUnfinishedStep reads them to pick the next step. NoNeedBindPhone either reports that a phone
 * is already bound or opens phone login carrying the third-party id of the current login.
 */
package com.project.mengquan.androidbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.eventBus.PhoneBindEvent;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.login.PhoneLoginActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;
import com.project.mengquan.androidbase.view.activity.step.UpdateUserInfoActivty;

import org.greenrobot.eventbus.EventBus;

public class LoginUtils {

    public static boolean isLogin(){
        // TextUtils.isEmpty treats both null and "" as logged out, which is why goLoginView can
        // log out by storing an empty string.
        if(TextUtils.isEmpty(AppConfigLib.getToken())){
            return false;
        }else{
            return true;
        }
    }


    /**
     * Both flags are overwritten on every call. goUnfinishedStep moves on to the user step only
     * once the pet flag or the skip flag is true.
     */
    public static void updateLoginState(boolean pet_complete,boolean user_complete) {
        AppConfigLib.getStore().putBoolean("pets_complete",pet_complete);
        AppConfigLib.getStore().putBoolean("user_complete",user_complete);
    }

    /**
     * Set when the pet step is skipped, so goUnfinishedStep stops reopening it even though
     * pets_complete stays false.
     */
    public static void updatePetJump(boolean jump) {
        AppConfigLib.getStore().putBoolean("pets_jump",jump);
    }

    private static boolean getPetJump() {
        return AppConfigLib.getStore().getBoolean("pets_jump", false);
    }

    public static boolean getPetComplete() {
        return AppConfigLib.getStore().getBoolean("pets_complete", false);
    }

    public static boolean getUserComplete() {
        return AppConfigLib.getStore().getBoolean("user_complete", false);
    }

    /**
     * After a login, opens the first unfinished step: adding a pet (unless skipped), then the user
     * info. Returns false when both are done.
     */
    public static boolean goUnfinishedStep(Context context) {
        if (!getPetComplete() && !getPetJump()) {
            Intent intent = new Intent(context, AddPetStepOneActivity.class);
            intent.putExtra("needJump", true);
            context.startActivity(intent);
        } else if (!getUserComplete()) {
            context.startActivity(new Intent(context, UpdateUserInfoActivty.class));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears the token before opening login so isLogin is false from then on. A non-Activity
     * context (the 401 path passes the application) gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void goLoginView(Context context) {
        AppConfigLib.setToken("");
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Returns true only when the cached user already has a mobile number, after posting
     * PhoneBindEvent. Otherwise it opens PhoneLoginActivity if user info is cached, and returns
     * false, including when no user info exists.
     */
    public static boolean NoNeedBindPhone(Context context) {
        if(AppConfigLib.getUserInfo() != null){
            if(AppConfigLib.getUserInfo().has_mobile){
                EventBus.getDefault().post(new PhoneBindEvent());
                return true;
            }
        }
        UserInfo userInfo = AppConfigLib.getUserInfo();
        if(userInfo != null){
            Intent intent = new Intent(context, PhoneLoginActivity.class);
            // Only the id matching login_with is passed, under that provider's extra key; the
            // weibo id goes under weibo_uid. Any other login_with value adds no id.
            switch (userInfo.login_with){
                case "wechat":
                    if(!TextUtils.isEmpty(userInfo.wechat_openid)){
                        intent.putExtra("wechat_openid", userInfo.wechat_openid);
                    }
                    break;
                case "qq":
                    if(!TextUtils.isEmpty(userInfo.qq_openid)){
                        intent.putExtra("qq_openid", userInfo.qq_openid);
                    }
                    break;
                case "weibo":
                    if(!TextUtils.isEmpty(userInfo.weibo_id)){
                        intent.putExtra("weibo_uid", userInfo.weibo_id);
                    }
                    break;

            }
            // Added on every path, including provider values the switch does not match.
            intent.putExtra("closeAfterLogin", true);

            context.startActivity(intent);
        }
        return false;
    }

}

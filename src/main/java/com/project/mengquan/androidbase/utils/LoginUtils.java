package com.project.mengquan.androidbase.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.eventBus.PhoneBindEvent;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.login.PhoneLoginActivity;

import org.greenrobot.eventbus.EventBus;

public class LoginUtils {

    /**
     * Logged in means a non-empty stored token; nothing checks whether it is still valid.
     */
    public static boolean isLogin(){
        if(TextUtils.isEmpty(AppConfigLib.getToken())){
            return false;
        }else{
            return true;
        }
    }


    /**
     * Stores both completion flags in the app store; both read back as false until set.
     */
    public static void updateLoginState(boolean pet_complete,boolean user_complete) {
        AppConfigLib.getStore().putBoolean("pets_complete",pet_complete);
        AppConfigLib.getStore().putBoolean("user_complete",user_complete);
    }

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
     * Clears the token before opening login so isLogin is false from then on. A non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    public static void goLoginView(Context context) {
        AppConfigLib.setToken("");
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    /**
     * Returns true and posts PhoneBindEvent only when the user already has a mobile number.
     * Otherwise it opens PhoneLoginActivity, passing the social id matching login_with, and
     * returns false; with no user info nothing is opened.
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
            // Switching on a String throws NullPointerException when login_with is null.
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
            intent.putExtra("closeAfterLogin", true);

            context.startActivity(intent);
        }
        return false;
    }

}

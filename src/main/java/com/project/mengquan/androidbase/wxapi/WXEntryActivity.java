/*
 * Receives WeChat callbacks and finishes on every path. A successful login authorization with the
 * expected state sends its code to the server: it binds WeChat to the current account when signed
 * in, and signs in otherwise. Any other request or response just closes the screen. Sign-in stores
 * the token, the user and the completeness flags, then reopens the login screen with a success
 * flag. Binding re-reads the user info before closing, so the cached user reflects the new link.
 */
package com.project.mengquan.androidbase.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.LoginRequest;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调：登录/绑定授权（CommonUtils.openWxLogin）的code交给服务器，分享结果直接关闭。
 * 已登录时（账号与绑定页）是绑定，未登录时（登录页）是登录。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK parses the intent and calls onReq or onResp. When it can't, nothing else would
        // close this screen, so it finishes here.
        if (!AppApplication.mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored so that getIntent returns the one just handled when the running
        // screen is reused.
        setIntent(intent);
        if (!AppApplication.mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful authorization response carrying the state string from the login
        // request goes on; cancelled or denied answers close the screen. The type check runs
        // first, so the casts to SendAuth.Resp are only reached for authorization responses.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK
                && "diandi_wx_login".equals(((SendAuth.Resp) resp).state)) {
            // Only the authorization code is sent; the first field is left null.
            LoginRequest request = new LoginRequest(null, ((SendAuth.Resp) resp).code);
            // The signed-in state picks the path: an account already signed in links WeChat, and
            // otherwise the code signs the user in.
            if (LoginUtils.isLogin()) {
                bindWx(request);
            } else {
                wxLogin(request);
            }
        } else {
            finish();
        }
    }

    private void wxLogin(LoginRequest request) {
        NetSubscribe.goWxLogin(request, new CallBackSub<LoginResponse>(this) {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // A success answer without a user closes the screen without storing anything.
                if (loginResponse != null && loginResponse.user != null) {
                    AppConfigLib.setToken(loginResponse.token);
                    AppConfigLib.updateUserInfo(loginResponse.user);
                    LoginUtils.updateLoginState(loginResponse.pets_complete, loginResponse.user_complete);
                    // 带上success标记回到登录页，由其onResume跳转首页
                    Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
                    intent.putExtra("success", true);
                    startActivity(intent);
                }
                // This is reached in both cases, so the screen never stays open after the server
                // answers.
                finish();
            }

            @Override
            public void onFailure(BaseResponse response) {
                // The base failure handling runs first, then the screen closes.
                super.onFailure(response);
                finish();
            }
        });
    }

    private void bindWx(LoginRequest request) {
        NetSubscribe.goBindWx(request, new CallBackSub<LoginResponse>(this) {
            // The bind answer's body is ignored. The screen closes only after the follow-up user
            // info request ends, whether it succeeds or fails.
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // 刷新用户信息后关闭，账号与绑定页onResume时显示已绑定
                NetSubscribe.getUserInfo(new CallBackSub<UserInfo>(WXEntryActivity.this) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        AppConfigLib.updateUserInfo(userInfo);
                        finish();
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        super.onFailure(response);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                finish();
            }
        });
    }
}

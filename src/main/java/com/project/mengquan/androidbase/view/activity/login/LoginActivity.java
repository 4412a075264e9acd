/*
 * Offers the login choices and turns a successful QQ or Weibo authorization into a server login.
 * Authorization results come back through onActivityResult, which hands them to the Tencent SDK
 * and to the SsoHandler; their listeners build a QQLoginRequest or WeiboLoginRequest and send it
 * through NetSubscribe. On a server success the token, user and completion state are stored and
 * this activity is started again with a "success" extra. onNewIntent swaps in that intent, and
 * onResume then routes to the unfinished registration steps or MainActivity and finishes.
 * PhoneLoginActivity uses the same "success" relaunch.
 */
package com.project.mengquan.androidbase.view.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.QQLoginRequest;
import com.project.mengquan.androidbase.model.WeiboLoginRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/*
当前类注释:登录
*/
public class LoginActivity extends BaseActivity {

    private ImageView ivLogin;
    /**
     * Created anew on each Weibo click and kept so onActivityResult can pass the returning result
     * to it; null until the Weibo button is first pressed.
     */
    private SsoHandler mSsoHandler;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would still return the intent that first
        // created this activity, and the "success" relaunch would be ignored.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both extras default to false, so an ordinary launch or a return to this screen does
        // nothing here.
        boolean success = getIntent().getBooleanExtra("success", false);
        boolean first_need_findfriends = getIntent().getBooleanExtra("first_need_findfriends", false);
        if (success) {
            // a new user is first sent on to the unfinished registration steps
            if (!LoginUtils.goUnfinishedStep(getContext())) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("first_need_findfriends", first_need_findfriends);
                startActivity(intent);
            }
            // finish runs whether goUnfinishedStep opened a screen or MainActivity was started
            // just above.
            finish();
        }
    }

    @Override
    protected void initView() {
        ivLogin = findViewById(R.id.iv_login);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow does not simply close login; it opens MainActivity and then
                // finishes this screen.
                startActivity(new Intent(getContext(), MainActivity.class));
                finish();
            }
        });
        ivLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openWxLogin(LoginActivity.this);
            }
        });


        findViewById(R.id.iv_phone_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PhoneLoginActivity.class));
            }
        });
        findViewById(R.id.iv_qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openQQLogin(LoginActivity.this, loginListener);
            }
        });
        findViewById(R.id.iv_weibo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SsoHandler per click replaces any earlier one, so only the latest
                // authorization receives the activity result.
                mSsoHandler = new SsoHandler(LoginActivity.this);
                mSsoHandler.authorize(new SelfWbAuthListener());
            }
        });
        findViewById(R.id.tv_contract_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.goWebPage(getContext(), RouterPathConstants.WEB_TERMS);
            }
        });
        findViewById(R.id.tv_contract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.goWebPage(getContext(), RouterPathConstants.WEB_PRIVACY);
            }
        });
    }

    /**
     * Receives the QQ authorization result, both when passed to openQQLogin and when fed back from
     * Tencent.onActivityResultData. Only onComplete acts; errors and cancels are dropped silently,
     * leaving the user on this screen.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            try {
                QQLoginRequest request = new QQLoginRequest();
                // The result is read as a JSONObject. Every listed key is required: get, getInt
                // and getString throw JSONException on a missing key, which is caught below and
                // leaves the server login unsent.
                if (((JSONObject) o).get("ret") != null) {
                    request.ret = ((JSONObject) o).getInt("ret");
                    request.openid = ((JSONObject) o).getString("openid");
                    request.access_token = ((JSONObject) o).getString("access_token");
                    request.pay_token = ((JSONObject) o).getString("pay_token");
                    request.expires_in = ((JSONObject) o).getInt("expires_in");
                    request.pf = ((JSONObject) o).getString("pf");
                    request.pfkey = ((JSONObject) o).getString("pfkey");
                    request.msg = ((JSONObject) o).getString("msg");
                    request.login_cost = ((JSONObject) o).getInt("login_cost");
                    request.query_authority_cost = ((JSONObject) o).getInt("query_authority_cost");
                    request.authority_cost = ((JSONObject) o).getInt("authority_cost");
                    goQQLogin(request);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the Tencent SDK with loginListener, and also to
        // mSsoHandler once a Weibo login has been started; before that it is null, hence the
        // check.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void goQQLogin(QQLoginRequest request) {
        showLoading("");
        NetSubscribe.goQQLogin(request, new CallBackSub<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // A response without a user is treated as no login: nothing is stored and no
                // relaunch happens, but the loading indicator is still hidden.
                if (loginResponse != null && loginResponse.user != null) {
                    AppConfigLib.setToken(loginResponse.token);
                    AppConfigLib.updateUserInfo(loginResponse.user);
                    // Token, user and completion flags are saved before the relaunch, since
                    // onResume routes as soon as the new intent arrives.
                    LoginUtils.updateLoginState(loginResponse.pets_complete, loginResponse.user_complete);
                    // 带上success标记重新进入本页，由onResume跳转首页
                    Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                    intent.putExtra("success", true);
                    startActivity(intent);
                }
                hideLoading();
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });
    }

    /**
     * Same flow as goQQLogin for the Weibo request: store the session and relaunch with "success"
     * only when the response carries a user.
     */
    private void goWbLogin(WeiboLoginRequest request) {
        showLoading("");
        NetSubscribe.goWeiboLogin(request, new CallBackSub<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                if (loginResponse != null && loginResponse.user != null) {
                    AppConfigLib.setToken(loginResponse.token);
                    AppConfigLib.updateUserInfo(loginResponse.user);
                    LoginUtils.updateLoginState(loginResponse.pets_complete, loginResponse.user_complete);
                    Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                    intent.putExtra("success", true);
                    startActivity(intent);
                }
                hideLoading();
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected int getFullBackground(){
        return R.mipmap.bg_login_shade;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Weibo authorization callbacks. runOnUiThread moves token handling onto the UI thread, where
     * showLoading in goWbLogin touches views.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A token whose session is not valid is dropped without any message to the
                    // user.
                    if (token.isSessionValid()) {
                        WeiboLoginRequest request = new WeiboLoginRequest();
                        request.uid = token.getUid();
                        request.refresh_token = token.getRefreshToken();
                        request.access_token = token.getToken();
                        request.expires_in = token.getExpiresTime();
                        goWbLogin(request);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // Cancel and failure only show a message, leaving the user here to pick another login
            // option.
            showToast("取消授权");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            showWarning("授权失败");
        }
    }
}

/*
 * Logs in, or binds a phone number, with an SMS code. initView reads the saved phone and any
 * third-party id passed in the intent; a non-empty id switches the title and hints to the binding
 * wording. Text watchers enable the login and get-code buttons only for valid input. The get-code
 * button starts a 60-second countdown driven by countDownRunnable and sends the code request; the
 * login button calls goBindLogin or goLogin. A successful login stores the session, then either
 * finishes or relaunches LoginActivity with "success" so it routes onward, and posts
 * PhoneBindEvent.
 */
package com.project.mengquan.androidbase.view.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.eventBus.PhoneBindEvent;
import com.project.mengquan.androidbase.model.LoginRequest;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.request.SendCodeRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;

public class PhoneLoginActivity extends BaseActivity {

    /**
     * Length of the resend wait in seconds; it must stay declared above seconds, whose field
     * initializer reads it.
     */
    private int countDownTime = 60;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvlogin;
    private TextView tvGetCode;
    /**
     * Third-party ids taken from intent extras in initView; when all three are null a plain phone
     * login is sent.
     */
    private String unionId;
    private String qqOpenId;
    private String weiboUId;
    private TextView tvTitle;

    @Override
    protected int getFullBackground() {
        return R.mipmap.bg_login_mask_shade;
    }

    @Override
    protected void initView() {
        String savedPhone = AppConfigLib.getSavedPhone();
        // When true, a successful login just closes this screen instead of relaunching
        // LoginActivity for its routing.
        boolean closeAfterLogin = getIntent().getBooleanExtra("closeAfterLogin", false);
        unionId = getIntent().getStringExtra("wechat_openid");
        qqOpenId = getIntent().getStringExtra("qq_openid");
        weiboUId = getIntent().getStringExtra("weibo_uid");

        tvTitle = findViewById(R.id.tv_title);
        // A non-empty id marks a bind: the title and hint texts switch to the binding wording.
        if (!TextUtils.isEmpty(unionId) || !TextUtils.isEmpty(qqOpenId) || !TextUtils.isEmpty(weiboUId)) {
            tvTitle.setText(getResources().getString(R.string.login_phone_bind));
            findViewById(R.id.tv_sns_login_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_normal_hint).setVisibility(View.GONE);
        }
        tvlogin = findViewById(R.id.tv_btn_login);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_getcode);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The login button is enabled only when both fields are non-empty and check
                // accepts the phone; a valid phone with an empty code leaves it disabled.
                if (TextUtils.isEmpty(etPhone.getText().toString())
                        || TextUtils.isEmpty(etCode.getText().toString())
                        || !check()) {
                    tvlogin.setEnabled(false);
                } else {
                    tvlogin.setEnabled(true);
                }
                // The get-code button follows phone validity alone, independent of the code field.
                if (CommonUtils.isPhoneNumber(etPhone.getText().toString())) {
                    tvGetCode.setEnabled(true);
                } else {
                    tvGetCode.setEnabled(false);
                }
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as in the phone watcher, rerun here because editing the code can also
                // make the form valid or invalid.
                if (TextUtils.isEmpty(etPhone.getText().toString())
                        || TextUtils.isEmpty(etCode.getText().toString())
                        || !check()) {
                    tvlogin.setEnabled(false);
                } else {
                    tvlogin.setEnabled(true);
                }
            }
        });

        tvlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator is shown before either request, and each callback below
                // hides it.
                showLoading("");
                // Any id extra that was present selects the bind request; otherwise the plain
                // login request is sent.
                boolean isBindLogin = unionId != null || qqOpenId != null || weiboUId != null;
                if (isBindLogin) {
                    NetSubscribe.goBindLogin(new LoginRequest(etPhone.getText().toString(),
                            etCode.getText().toString(), null, null, null), new CallBackSub<LoginResponse>(getContext()) {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            hideLoading();
                            if (loginResponse != null) {
                                AppConfigLib.setToken(loginResponse.token);
                                AppConfigLib.updateUserInfo(loginResponse.user);
                                LoginUtils.updateLoginState(loginResponse.pets_complete, loginResponse.user_complete);
                                // Skipping the relaunch returns to whatever opened this screen;
                                // the relaunch instead carries "success", so LoginActivity's
                                // onResume routes to registration or the main screen.
                                if (closeAfterLogin) {
                                    doFinish();
                                } else {
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    intent.putExtra("success", true);
                                    startActivity(intent);
                                }
                            }
                            // The toast and PhoneBindEvent are sent even when the response body is
                            // null and nothing was stored.
                            showToast("绑定成功");
                            EventBus.getDefault().post(new PhoneBindEvent());
                        }

                        @Override
                        public void onFailure(BaseResponse response) {
                            // Only a response with code "201" gets a dialog showing the server
                            // message. Other bind failures just hide the loading indicator, since
                            // super.onFailure is not called here.
                            if ("201".equals(response.getCode())) {
                                showNormalDialog(response.getMsg());
                            }
                            hideLoading();
                        }
                    });
                } else {
                    NetSubscribe.goLogin(new LoginRequest(etPhone.getText().toString(), etCode.getText().toString(),
                            unionId, qqOpenId, weiboUId), new CallBackSub<LoginResponse>(getContext()) {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            hideLoading();
                            if (loginResponse != null) {
                                AppConfigLib.setToken(loginResponse.token);
                                AppConfigLib.updateUserInfo(loginResponse.user);
                                LoginUtils.updateLoginState(loginResponse.pets_complete, loginResponse.user_complete);
                                if (closeAfterLogin) {
                                    doFinish();
                                } else {
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    intent.putExtra("success", true);
                                    startActivity(intent);
                                }
                            }
                            EventBus.getDefault().post(new PhoneBindEvent());
                        }

                        @Override
                        public void onFailure(BaseResponse response) {
                            // The plain login failure first runs CallBackSub's default handling,
                            // then hides the loading indicator.
                            super.onFailure(response);
                            hideLoading();
                        }
                    });
                }
            }
        });
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isPhoneNumber(etPhone.getText().toString())) {
                    // The countdown starts before the request is sent, so the button stays locked
                    // even if the request fails.
                    startCountDown();
                    showLoading("");
                    NetSubscribe.getCode(new SendCodeRequest(etPhone.getText().toString()), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<Object>>() {
                        @Override
                        public void onSuccess(BaseResponse<Object> data) {
                            hideLoading();
                        }

                        @Override
                        public void onFailure(BaseResponse response) {
                            hideLoading();
                            // On failure the server's message is shown as a warning; the countdown
                            // keeps running.
                            MqToastHelper.showWarning(getContext(), response.getMsg());
                        }
                    }));
                } else {
                    MqToastHelper.showWarning(getContext(), "请输入正确的手机号");
                }
            }
        });
        // A saved phone of exactly 11 characters is filled in, which also runs the phone watcher
        // and updates both buttons; focus then goes to the code field. Otherwise the keyboard
        // opens on the phone field.
        if (!TextUtils.isEmpty(savedPhone) && savedPhone.length() == 11) {
            etPhone.setText(savedPhone);
            KeyboardUtil.showKeyboard(etCode);
        } else {
            KeyboardUtil.showKeyboard(etPhone);
        }
    }

    /**
     * Seconds left in the current countdown; it equals countDownTime only when no countdown is
     * running, which startCountDown relies on.
     */
    private int seconds = countDownTime;
    /**
     * A single static Handler shared by every instance of this activity.
     */
    private static Handler myHandler = new Handler();
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first run moves 60 to 59 and shows 59, and each later run comes one
            // second after the last. The run that reaches 0, at 59 seconds, restores the label,
            // enables the button and resets seconds to 60.
            seconds--;
            if (seconds != 0) {
                tvGetCode.setText(String.format(getResources().getString(R.string.login_phone_code_countdown), seconds));
                // Disabled on every tick, so the button cannot restart the countdown partway
                // through.
                tvGetCode.setEnabled(false);
                startCountDown();
            } else {
                seconds = countDownTime;
                tvGetCode.setText(getResources().getString(R.string.login_phone_get_code));
                tvGetCode.setEnabled(true);
            }
        }
    };

    // 倒计时开始时立即刷新，之后每秒刷新一次
    private void startCountDown() {
        if (seconds == countDownTime) {
            myHandler.postDelayed(countDownRunnable, 0);
        } else {
            myHandler.postDelayed(countDownRunnable, 1000);
        }
    }

    private boolean check() {
        // True only when CommonUtils accepts the phone field; the code field is not examined here.
        return CommonUtils.isPhoneNumber(etPhone.getText().toString()) ? true : false;
    }

    private void showNormalDialog(String msg) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(String.valueOf(msg));
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the code runs the code watcher, which disables the login button
                        // until a new code is typed.
                        etCode.setText("");
                        dialog.dismiss();
                    }
                });
        normalDialog.show();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected String getEventName() {
        return "register";
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }
}

package com.project.mengquan.androidbase;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.LoginRequest;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.request.SendCodeRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.net.netutils.HttpMethods;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.server.MockServer;

import io.reactivex.observers.DisposableObserver;

/**
 * The backend stand-in for the tests. The app reads HttpMethods.BASE_URL once, when its client is first
 * built, and that client lives as long as the test JVM's sandbox: so one server serves every test, and each
 * test uses its own phone numbers.
 */
public final class Backend {
    private static MockServer server;

    private Backend() {}

    public static MockServer start() {
        // This must run before the app's client is first built, because BASE_URL is read only
        // then.
        if (server == null) {
            server = MockServer.start();
            HttpMethods.BASE_URL = server.baseUrl();
        }
        return server;
    }

    /** Logs the phone's user in through the app's own calls and stores the login as PhoneLoginActivity does. */
    public static LoginResponse login(String phone) {
        start();
        // Keeps the code already stored for this phone, so the wait below accepts only a newly
        // sent one.
        String used = MockServer.lastCode(phone);
        // The send result is ignored; only the code the server records matters.
        NetSubscribe.getCode(new SendCodeRequest(phone), new DisposableObserver<BaseResponse<Object>>() {
            @Override public void onNext(BaseResponse<Object> response) {}
            @Override public void onError(Throwable e) {}
            @Override public void onComplete() {}
        });
        MainLooperWait.until(() -> MockServer.lastCode(phone) != null && !MockServer.lastCode(phone).equals(used), 5000);
        // A one-element array, because the callback cannot assign a local variable.
        LoginResponse[] out = new LoginResponse[1];
        NetSubscribe.goLogin(new LoginRequest(phone, MockServer.lastCode(phone), null, null, null),
                new CallBackSub<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        AppConfigLib.setToken(response.token);
                        AppConfigLib.updateUserInfo(response.user);
                        LoginUtils.updateLoginState(response.pets_complete, response.user_complete);
                        out[0] = response;
                    }
                });
        // Only onSuccess fills the slot, so a failed login ends in the wait's AssertionError.
        MainLooperWait.until(() -> out[0] != null, 5000);
        return out[0];
    }
}

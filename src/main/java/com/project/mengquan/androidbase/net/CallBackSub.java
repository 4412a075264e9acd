/*
 * Subscribes to a stream of BaseResponse values and turns each into a call to onSuccess or
 * onFailure. onStart shows the BaseActivity loading view when showProgress is set and the context
 * is a BaseActivity; onComplete or onError hides it again, while onNext leaves it shown. onError
 * converts network and HTTP exceptions into a BaseResponse with a readable message and routes it
 * through the same onFailure, so subclasses handle server and transport failures in one place.
 * onCancelProgress disposes the subscription.
 */
package com.project.mengquan.androidbase.net;

import android.content.Context;
import android.util.Log;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public abstract class CallBackSub<T> extends DisposableObserver<BaseResponse<T>> implements ProgressCancelListener {
    /**
     * Defaults to true; only the three-argument constructor can turn the loading view off.
     */
    private boolean showProgress = true;
    private Context context;
    private final static String CODE_SUCCESS = "0";

    public CallBackSub() {
    }

    public CallBackSub(Context context) {
        this.context = context;
    }

    public CallBackSub(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    /**
     * 请求数据返回，success返回false调用此方法
     *
     * @param tr 服务器返回的错误信息
     */
    public void onFailure(BaseResponse tr) {
        // Activities get a warning toast; any other context, including null, falls through to the
        // plain toast.
        if (context instanceof BaseActivity) {
            MqToastHelper.showWarning(context, tr.getMsg());
        } else {
            MqToastHelper.showToast(context, tr.getMsg());
        }
    }


    private void showProgressDialog() {
        if (showProgress && context != null) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showLoading("");
            }
        }
    }

    private void dismissProgressDialog() {
        if (showProgress && context != null) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).hideLoading();
            }
        }
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        try {
            BaseResponse baseResponse = new BaseResponse();
            if (e instanceof SocketTimeoutException) {

            } else if (e instanceof ConnectException) {
                baseResponse.setMsg("网络连接超时");
            } else if (e instanceof SSLHandshakeException) {
                baseResponse.setMsg("安全证书异常");
            } else if (e instanceof HttpException) {
                int code = ((HttpException) e).code();
                if (code == 504) {
                    baseResponse.setMsg("网络异常，请检查您的网络状态");
                } else if (code == 404) {
                    baseResponse.setMsg("请求的地址不存在");
                } else if (code == 401) {
                    baseResponse.setMsg("用户未登录");
                    // A 401 also wipes the stored user and opens the login screen from the
                    // application context, not the Activity.
                    AppConfigLib.clearUserInfo();
                    LoginUtils.goLoginView(AppConfigLib.getContext());
                } else {
                    baseResponse.setMsg("请求失败");
                }
            } else if (e instanceof UnknownHostException) {
                baseResponse.setMsg("域名解析失败");
            } else {
                baseResponse.setMsg(e.getMessage());
            }
            onFailure(baseResponse);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // The finally block logs and hides the loading view even if onFailure throws.
            Log.e("OnSuccessAndFaultSub", "error:" + e.getMessage());
            dismissProgressDialog();
        }

    }

    @Override
    public void onNext(BaseResponse<T> tBaseResponse) {
        try {
            // Only the success flag decides the branch; exceptions thrown by onSuccess or
            // onFailure are printed here and never reach onError.
            if (tBaseResponse.success) {
                onSuccess(tBaseResponse.getData());
            } else {
                onFailure(tBaseResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelProgress() {
        // Disposing stops further onNext, onError and onComplete calls for this observer.
        if (!isDisposed()) {
            dispose();
        }
    }

    /**
     * Receives the unwrapped data from getData, not the BaseResponse itself.
     */
    public abstract void onSuccess(T o);
}

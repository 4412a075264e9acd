/*
 * Observes a stream of raw T values that must be BaseResponse instances and forwards each, whole,
 * to an OnSuccessAndFaultListener: onSuccess when its success flag is true, onFailure otherwise. A
 * ProgressDialog built from the given context is shown in onStart and dismissed in onComplete or
 * onError, after which the reference is cleared. onError converts exceptions into a BaseResponse
 * with a readable message and passes it to the listener's onFailure, so the listener sees server
 * and transport failures through one method.
 */
package com.project.mengquan.androidbase.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.utils.LoginUtils;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * 自定义返回数据接口回调实现类[2]
 */
@SuppressWarnings("unchecked")
public class OnSuccessAndFaultSub<T> extends DisposableObserver<T> implements ProgressCancelListener {
    private OnSuccessAndFaultListener mOnSuccessAndFaultListener;
    /**
     * Created only by the constructors that take a context; null otherwise, which makes show and
     * dismiss no-ops.
     */
    private ProgressDialog progressDialog;
    private boolean showProgress = true;

    private Context context;
    private final static String CODE_SUCCESS = "0";

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener mOnSuccessAndFaultListener) {
        //【3】接口回调实现data数据回调
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener;
    }

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener mOnSuccessAndFaultListener, Context context) {
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener;
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    /**
     * Passing false keeps the dialog hidden even though it is still constructed.
     */
    public OnSuccessAndFaultSub(OnSuccessAndFaultListener mOnSuccessAndFaultListener, Context context, boolean showProgress) {
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener;
        this.context = context;
        progressDialog = new ProgressDialog(context);
        this.showProgress = showProgress;
    }

    private void showProgressDialog() {
        if (showProgress && null != progressDialog) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (showProgress && null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
        // Clearing the reference makes any later dismiss call do nothing.
        progressDialog = null;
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
                    // A 401 shows a confirm dialog on the Activity from
                    // BaseActivity.getCurrentActivity(); its button opens the login screen, and
                    // the listener still receives the failure.
                    Activity activity = BaseActivity.getCurrentActivity();
                    new AlertDialog.Builder(activity)
                            .setTitle("用户未登录")
                            .setMessage("登录超时，点击确定登出")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginUtils.goLoginView(AppConfigLib.getContext());
                                }
                            }).show();
                } else {
                    baseResponse.setMsg("请求失败");
                }
            } else if (e instanceof UnknownHostException) {
                baseResponse.setMsg("域名解析失败");
            } else {
                baseResponse.setMsg(e.getMessage());
            }
            // The listener gets a BaseResponse here even though its parameter type is T, as the
            // listener is used as a raw type.
            mOnSuccessAndFaultListener.onFailure(baseResponse);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Runs whether or not the listener throws, so the dialog handling below still happens.
            Log.e("OnSuccessAndFaultSub", "error:" + e.getMessage());
            dismissProgressDialog();
            progressDialog = null;
        }

    }

    @Override
    public void onNext(T tBaseResponse) {
        try {
            // The cast fails for any T that is not a BaseResponse; that ClassCastException is
            // caught below and printed, so neither callback runs.
            if (((BaseResponse) tBaseResponse).success) {
                // Success and failure both receive the full response object, not its data.
                mOnSuccessAndFaultListener.onSuccess(tBaseResponse);
            } else {
                mOnSuccessAndFaultListener.onFailure(tBaseResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelProgress() {
        // Disposing cancels the upstream subscription so no later onNext, onError or onComplete
        // reaches this observer.
        if (!isDisposed()) {
            dispose();
        }
    }

}

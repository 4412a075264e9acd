/*
 * Bridges a page loaded in BaseWebviewActivity to native features: the page calls these
 * @JavascriptInterface methods with JSON strings, and each method parses its fields and then opens
 * a native screen, shows UI on the host activity, or starts a share or payment. Results go back to
 * the page through activity.loadJsCallback or activity.doPayResult, using a callback name the page
 * supplied. Some flows (QR scan, album, WeChat pay, phone binding) hand that name to the activity
 * so a later result can reach the page. Alipay runs on a worker thread and posts its result to
 * mHandler. Most methods catch any parse or launch exception and only log it, so bad input
 * silently does nothing.
 */
package com.project.mengquan.androidbase.common.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.PayResult;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.LogUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.view.activity.map.MapActivity;
import com.project.mengquan.androidbase.view.activity.msgCenter.ContactsActivity;
import com.project.mengquan.androidbase.view.activity.my.MyInviteCodeActivity;
import com.project.mengquan.androidbase.view.activity.my.ScanActivity;
import com.project.mengquan.androidbase.view.activity.party.PartySignUpPeopleActivity;
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：js调用完成网页调用操作
 */
@SuppressLint("JavascriptInterface")
public class MqJavascriptInterface {

    /**
     * Log tag for every exception caught in this bridge.
     */
    private String tag = "MqJavascriptInterface";
    /**
     * Host activity shared by all bridge calls; it supplies the UI helpers, starts screens and
     * delivers JS callbacks.
     */
    private BaseWebviewActivity activity;

    /**
     * Must be called on a thread with a Looper, because the mHandler field initializer binds its
     * no-arg Handler to the constructing thread's looper.
     */
    public MqJavascriptInterface(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    //设置右边title，js调用
    @JavascriptInterface
    public void setRightButton(final String param) {
        try {
            // Expects {"callback": name, "title": text}; a missing key makes get throw, so the
            // button is not set.
            JSONObject jsonObject = new JSONObject(param);
            final String callBackName = jsonObject.get("callback").toString();
            String title = jsonObject.get("title").toString();

            activity.setRightTitle(title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The original param string is re-parsed on each click, so the page gets
                        // its own config, title and callback included, as the callback argument.
                        JSONObject jsonParam = new JSONObject(param);
                        activity.loadJsCallback(callBackName, jsonParam.toString());
                    } catch (Exception e) {
                        LogUtils.e(tag, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //获取用户登录信息.js调用
    @JavascriptInterface
    public void getUserInfo(final String param) {
        try {
            // Only "callback" is read from the input; the reply is a JSON object built here.
            JSONObject jsonObject = new JSONObject(param);
            String callbackName = jsonObject.get("callback").toString();

            JSONObject jsonResult = new JSONObject();
            jsonResult.put("token", AppConfigLib.getToken());
            // Phone is added only when user info is loaded, so the page must handle a result with
            // the token entry alone.
            if (null != AppConfigLib.getUserInfo()) {
                jsonResult.put("phone", AppConfigLib.getUserInfo().mobile);
            }

            activity.loadJsCallback(callbackName, jsonResult.toString());
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //显示评论框
    @JavascriptInterface
    public void activityComment(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The cast requires id to be a JSON integer such as 12; a string "12" throws
            // ClassCastException, which is logged, and no dialog shows.
            Integer id = (Integer) jsonObject.get("id");

            activity.showCommentDialog(id,true);
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //显示报名用户列表
    @JavascriptInterface
    public void showActivityEnrolledUserList(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Same integer rule as activityComment; the id travels as an Integer extra under "id".
            Integer id = (Integer) jsonObject.get("id");

            Intent intent = new Intent(activity, PartySignUpPeopleActivity.class);
            intent.putExtra("id", id);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //回退
    @JavascriptInterface
    public void back() {
        // JS bridge calls arrive on a WebView background thread, so navigation is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.doback();
            }
        });
    }

    //关闭webView
    @JavascriptInterface
    public void close() {
        // Posted to the UI thread for the same reason as back().
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.doFinish();
            }
        });
    }

    //退出确认提示
    @JavascriptInterface
    public void exitConfirm(final String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            // Expects {"config": {"title", "cancel", "confirm"}}; the strings are read here on the
            // bridge thread, and only the dialog work is posted to the UI thread.
            JSONObject configData = jsonObject.getJSONObject("config");
            final String title = configData.get("title").toString();
            final String leftBtn = configData.get("cancel").toString();
            final String rightBtn = configData.get("confirm").toString();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertMsgDialog dialog = new AlertMsgDialog(activity);
                    dialog.setTitle(String.valueOf(title));
                    dialog.setmCancelText(String.valueOf(leftBtn));
                    dialog.setOkText(String.valueOf(rightBtn));
                    // Confirm finishes the web activity; cancel does nothing here.
                    dialog.setmOnCompleteListener(new AlertMsgDialog.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            activity.doFinish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.showDialog();

                }
            });
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //发送私信，打开联系人列表
    @JavascriptInterface
    public void sendPrivateMessage() {
        try {
            activity.startActivity(new Intent(activity, ContactsActivity.class));
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //跳转个人中心
    @JavascriptInterface
    public void goUserCenter() {
        try {
            Router.go(activity, "/my/members");
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //跳转网页
    @JavascriptInterface
    public void openWebview(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.get("url").toString();
            // An empty url is ignored; a missing url key throws and is logged.
            if (!TextUtils.isEmpty(url)) {
                Router.goWebPage(activity, url);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //打开地图
    @JavascriptInterface
    public void openMap(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Coordinates go through toString and then parsing, so 31.23 and "31.23" both give
            // 31.23; a non-numeric value throws NumberFormatException and no map opens. Title and
            // address keys must also be present.
            Double latitudeD = Double.valueOf(jsonObject.get("latitude").toString());
            Double longitudeD = Double.valueOf(jsonObject.get("longitude").toString());
            String title = jsonObject.get("title").toString();
            String address = jsonObject.get("address").toString();
            if (null != latitudeD && null != longitudeD) {
                Intent intent = new Intent(activity, MapActivity.class);
                intent.putExtra("latitude", latitudeD);
                intent.putExtra("longitude", longitudeD);
                intent.putExtra("title", title);
                intent.putExtra("address", address);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //展示邀请码
    @JavascriptInterface
    public void showInviteCode(final String data) {
        // The data argument is ignored, and unlike most methods a launch failure is not caught
        // here.
        activity.startActivity(new Intent(activity, MyInviteCodeActivity.class));
    }

    //扫描二维码
    @JavascriptInterface
    public void openQrScan(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String callBackName = jsonObject.get("callback").toString();

            // An empty name skips the scan; otherwise the name rides in the Intent so the result
            // returned under QR_REQUEST_CODE can be routed to the page's function.
            if (!TextUtils.isEmpty(callBackName)) {
                Intent intent = new Intent(activity, ScanActivity.class);
                intent.putExtra("callbackName", callBackName);
                activity.startActivityForResult(intent, BaseWebviewActivity.QR_REQUEST_CODE);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //调用相册
    @JavascriptInterface
    public void selectAndUploadImage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String callBackName = jsonObject.get("callback").toString();

            // An empty callback skips the album dialog; otherwise the name is handed to the
            // activity's album dialog.
            if (!TextUtils.isEmpty(callBackName)) {
                activity.showAlbumDialog(callBackName);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //分享
    @JavascriptInterface
    public void share(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Expects {"config": {title, desc, icon, url, type}}; all four text fields must be
            // present or nothing is shared.
            JSONObject config = jsonObject.getJSONObject("config");
            ShareModel shareModel = new ShareModel();
            shareModel.title = config.get("title").toString();
            shareModel.desc = config.get("desc").toString();
            shareModel.icon = config.get("icon").toString();
            shareModel.url = config.get("url").toString();

            // The cast needs an integer type: type 3 calls shareQQ, while 0, 6 or any other
            // integer falls to the standard share dialog.
            int type = (int) config.get("type");
            switch (type) {
                case 1:
                    ShareUtils.shareWx(activity, shareModel);
                    break;
                case 2:
                    ShareUtils.shareWxCircle(activity, shareModel);
                    break;
                case 3:
                    ShareUtils.shareQQ(activity, shareModel);
                    break;
                case 4:
                    ShareUtils.shareQzone(activity, shareModel);
                    break;
                case 5:
                    ShareUtils.shareWeibo(activity, shareModel);
                    break;
                default:
                    ShareUtils.showStandardShareDialog(activity, shareModel);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    /**
     * what value set on Alipay result messages posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null) return;
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // pay() added the callback name to the SDK result map, so one map carries both the
            // status and the routing.
            String callbackName = ((Map<String, String>) msg.obj).get("callbackName");
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            switch (resultStatus) {
                case "9000":
                    MqToastHelper.showToast(activity, "订单支付成功");
                    activity.doPayResult(true, callbackName);
                    break;
                // From here on every branch, including default for unlisted codes, reports false;
                // only the toast text differs.
                case "8000":
                    MqToastHelper.showToast(activity, "正在处理中");
                    activity.doPayResult(false, callbackName);
                    break;
                case "4000":
                    MqToastHelper.showWarning(activity, "订单支付失败");
                    activity.doPayResult(false, callbackName);
                    break;
                case "5000":
                    MqToastHelper.showWarning(activity, "重复请求");
                    activity.doPayResult(false, callbackName);
                    break;
                case "6001":
                    MqToastHelper.showWarning(activity, "订单支付失败");
                    activity.doPayResult(false, callbackName);
                    break;
                case "6002":
                    MqToastHelper.showWarning(activity, "网络连接出错");
                    activity.doPayResult(false, callbackName);
                    break;
                case "6004":
                    MqToastHelper.showWarning(activity, "支付结果未知");
                    activity.doPayResult(false, callbackName);
                    break;
                default:
                    MqToastHelper.showWarning(activity, "订单支付失败");
                    activity.doPayResult(false, callbackName);
                    break;
            }
        }
    };
    /**
     * Holds the latest trans string from pay(); the Alipay worker reads this field when it runs.
     */
    private String orderInfo = null;

    //支付
    @JavascriptInterface
    public void pay(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Expects {"callback": name, "trade_no": {"type": "alipay" or "wechat", "trade":
            // {"trans": ...}}}. For alipay, trans is the order string; for wechat, it is itself a
            // JSON string of payment fields. Any other type does nothing.
            final String type = jsonObject.getJSONObject("trade_no").getString("type");
            final String callbackName = jsonObject.getString("callback");

            orderInfo = jsonObject.getJSONObject("trade_no").getJSONObject("trade").getString("trans");
            if ("alipay".equals(type)) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        result.put("callbackName", callbackName);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // Hands the result to mHandler so toasts and callbacks run on its looper
                        // rather than on this worker thread.
                        mHandler.sendMessage(msg);
                    }
                };
                // 在子线程中调用支付
                new Thread(payRunnable).start();
            } else if ("wechat".equals(type)) {//微信支付
                goWxPay(orderInfo, callbackName);
            }

        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //js登录页面
    @JavascriptInterface
    public void login() {
        // Not wrapped in try, so a failure here is not logged by this bridge.
        LoginUtils.goLoginView(activity);
    }

    //调起微信支付
    private void goWxPay(String wxData, String callbackName) {
        try {
            JSONObject data = new JSONObject(wxData);
            // A payload containing retcode is not turned into a request, and nothing is sent.
            if (!data.has("retcode")) {
                PayReq req = new PayReq();
                req.appId = data.getString("appid");
                req.partnerId = data.getString("partnerid");
                req.prepayId = data.getString("prepayid");
                req.nonceStr = data.getString("noncestr");
                req.timeStamp = data.getString("timestamp");
                req.packageValue = data.getString("package");
                req.sign = data.getString("sign");
                // extData carries the page callback name inside the WeChat request.
                req.extData = callbackName;

                // The activity is stored in a static field before the request goes out, so it can
                // be reached statically afterwards.
                BaseWebviewActivity.payActivity = activity;
                AppApplication.mWxApi.sendReq(req);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    //强制绑定
    @JavascriptInterface
    public void forceBinding(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Without a callback key nothing happens; with one, the name is stored on the activity
            // before LoginUtils.NoNeedBindPhone runs.
            if (jsonObject.has("callback")) {
                activity.bindPhoneCBName = jsonObject.getString("callback");
                LoginUtils.NoNeedBindPhone(activity);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }


}

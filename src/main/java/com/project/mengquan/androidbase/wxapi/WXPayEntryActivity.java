/*
 * Receives the WeChat SDK's pay callback and hands the result to the web page that started the
 * payment. The intent goes to AppApplication.mWxApi in onCreate and again in onNewIntent, and the
 * SDK answers through onReq or onResp. Both callbacks, and a false return from handleIntent, end
 * with finish().
 */
package com.project.mengquan.androidbase.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.common.webview.BaseWebviewActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调：支付结果交给发起支付的网页（MqJavascriptInterface.goWxPay），extData 是网页的回调名。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppApplication.mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matching the newest callback intent instead of the one that
        // first created the activity.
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
        // Only pay responses are passed on, and only while BaseWebviewActivity.payActivity is set;
        // any other response is dropped. The cast to PayResp on the next line relies on this type
        // check.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && BaseWebviewActivity.payActivity != null) {
            // ERR_OK becomes true and any other code, such as a cancel or a failure, becomes
            // false. extData carries the page's callback name back to it.
            BaseWebviewActivity.payActivity.doWXPayResult(resp.errCode == BaseResp.ErrCode.ERR_OK, ((PayResp) resp).extData);
        }
        finish();
    }
}

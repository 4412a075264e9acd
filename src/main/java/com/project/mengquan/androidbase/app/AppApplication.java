package com.project.mengquan.androidbase.app;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.netease.nim.uikit.api.NimUIKit;
import com.project.mengquan.androidbase.common.BaseLoadMoreHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.wbtech.ums.UmsAgent;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the settings store, routing, images, the WeChat and QQ APIs, push,
 * analytics and IM, and keeps the video cache proxy.
 */
public class AppApplication extends Application {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static IWXAPI mWxApi;
    public static Tencent mTencent;

    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so the settings store and the stored user are ready before any screen is
        // created.
        AppConfigLib.init(this);
        ARouter.init(this);
        Fresco.initialize(this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // Registers the app id with WeChat so later login and share calls through mWxApi are
        // accepted.
        mWxApi.registerApp(WX_APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
        JPushInterface.init(this);
        UmsAgent.init(this);
        NimUIKit.init(this);
        // every pull-to-refresh list shows the app's own header
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new BaseLoadMoreHeader(context));
    }

    /**
     * The proxy that caches videos while they play; made on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Any Context works: its application context is this class. The proxy is kept on the
        // application, so there is one per process.
        AppApplication app = (AppApplication) context.getApplicationContext();
        // Made on the first call only; later calls return the same proxy.
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}

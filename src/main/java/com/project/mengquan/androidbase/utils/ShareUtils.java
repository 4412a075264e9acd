/*
 * Routes share actions: the show* methods build and display share dialogs, and the share* methods
 * send a ShareModel's title, desc, url and icon to the WeChat SDK (chat or timeline scene), to the
 * Tencent QQ or Qzone SDK, or to the activity's shareToWeibo. Before sending, the WeChat, QQ and
 * Qzone paths call doShareCallBack, which reports the share to the server by shareModel.id and
 * picks the endpoint by shareModel.type (1 feed, 0 moment). The show* overloads that write type
 * and id into the model therefore decide which report a later send makes. QQ and Qzone results all
 * surface as toasts through the one static qqshareListener.
 */
package com.project.mengquan.androidbase.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.dialog.ShareArticleDialog;
import com.project.mengquan.androidbase.view.dialog.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtils  {

    /**
     * Shared by shareQQ and shareQzone; it keeps no per-share state and only shows a toast for
     * cancel, success or error, so one static instance serves every call.
     */
    public static IUiListener qqshareListener = new IUiListener() {
        @Override
        public void onCancel() {
            MqToastHelper.showToast(AppConfigLib.getContext(), "取消分享");
        }

        @Override
        public void onComplete(Object response) {
           MqToastHelper.showToast(R.string.TOAST_SHARE);
        }

        @Override
        public void onError(UiError e) {
            MqToastHelper.showToast(AppConfigLib.getContext(), "分享失败");
        }

    };
    
    /**
     * The dialog receives null as its first data argument along with is_msg and the model, and the
     * caller's listener gets the dialog's function callbacks.
     */
    public static void showArticleShareDialog(Activity activity, boolean is_msg, ShareModel shareModel, ShareArticleDialog.OnFunctionListener onFunctionListener) {
        ShareArticleDialog shareArticleDialog = new ShareArticleDialog(activity);
        shareArticleDialog.setData(null, is_msg, shareModel);
        shareArticleDialog.setOnFunctionListener(onFunctionListener);
        shareArticleDialog.show();
    }

    public static void showMomentsShareDialog(Activity activity, Integer id, ShareModel shareModel, ShareArticleDialog.OnFunctionListener onFunctionListener) {
        ShareArticleDialog shareArticleDialog = new ShareArticleDialog(activity);
        shareArticleDialog.setMomentsData(id,shareModel);
        shareArticleDialog.setOnFunctionListener(onFunctionListener);
        shareArticleDialog.show();
    }

    /**
     * Forces type 0 and stores id in the caller's model before the dialog sees it, so a later
     * WeChat, QQ or Qzone send from this model reports through the moment endpoint. shareModel
     * must not be null, since it is written to at once.
     */
    public static void showMomentsShareDialog(Activity activity, ShareModel shareModel, Integer id) {
        shareModel.type = 0;
        shareModel.id = id;
        ShareDialog shareDialog = new ShareDialog(activity,shareModel);
        shareDialog.show();
    }

    /**
     * Returns silently when there is no preview or no share model. Otherwise the preview's own
     * type and id are copied into its share model, so doShareCallBack reports feed for type 1,
     * moment for type 0, and nothing for any other type.
     */
    public static void showArticleShareDialog(Activity activity, PreviewModel previewModel,String type_from,int index){
        if (previewModel == null || previewModel.share == null) {
            return;
        }
        previewModel.share.type = previewModel.type;
        previewModel.share.id = previewModel.id;
        ShareArticleDialog shareDialog = new ShareArticleDialog(activity);
        shareDialog.setPreviewData(previewModel,previewModel.share,type_from,index);
        shareDialog.show();
    }

    public static void showStandardShareDialog(BaseActivity activity,ShareModel shareModel) {
        ShareDialog shareDialog = new ShareDialog(activity,shareModel);
        shareDialog.show();
    }

    /**
     * Does nothing for an Activity that is not a BaseActivity, and unlike the other share methods
     * it makes no doShareCallBack report here.
     */
    public static void shareWeibo(Activity activity, ShareModel shareModel){
        if(activity instanceof BaseActivity) {
            ((BaseActivity) activity).shareToWeibo(shareModel);
        }
    }

    public static void shareWx(Activity activity,  ShareModel shareModel) {
        shareWx(activity, SendMessageToWX.Req.WXSceneSession, shareModel);
    }

    public static void shareWxCircle(Activity activity,  ShareModel shareModel) {
        shareWx(activity, SendMessageToWX.Req.WXSceneTimeline, shareModel);
    }

    /**
     * flag is the WeChat scene constant chosen by the two public wrappers. The server report is
     * sent before the icon loads, so it happens even if the WeChat request later fails to go out.
     * Glide loads the icon asynchronously, and both outcomes build the same webpage message; only
     * the success path adds a thumbnail. A null shareModel sends nothing.
     */
    private static void shareWx(Activity activity, final int flag, final ShareModel shareModel) {
        if (!CommonUtils.isWeixinAvilible(activity)) {
            MqToastHelper.showWarning(activity, "您还未安装微信客户端");
            return;
        }
        if (null != shareModel) {
            doShareCallBack(shareModel);

            // Using the application context ties this load to the application's lifecycle rather
            // than the activity's, so the callback can still run after the activity closes.
            Glide.with(AppConfigLib.getContext())
                    .asBitmap()
                    .load(shareModel.icon)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl =  shareModel.url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = shareModel.title;
                            msg.description = shareModel.desc;
                            // The icon is scaled with filtering to a fixed 150x150 before
                            // encoding, so the thumbnail size does not depend on the source image.
                            msg.thumbData = WxUtils.bmpToByteArray(
                                    Bitmap.createScaledBitmap(resource,
                                            150, 150, true), true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Each request gets a time-based transaction id, e.g. "webpage"
                            // followed by the current milliseconds.
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = flag;
                            AppApplication.mWxApi.sendReq(req);
                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // share without a thumbnail when the icon can't be loaded
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl =  shareModel.url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title =  shareModel.title;
                            msg.description =  shareModel.desc;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = flag;
                            AppApplication.mWxApi.sendReq(req);
                        }
                    });
        }
    }

    /**
     * Appends the current time in milliseconds to type, e.g. "webpage" at 123456789 ms gives
     * "webpage123456789"; a null type yields the bare number. Two calls within the same
     * millisecond return equal strings.
     */
    private static String buildTransaction(final String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    public static void shareQQ(Activity activity , ShareModel shareModel) {

        if(shareModel!=null){
            doShareCallBack(shareModel);
            // A fresh Tencent instance is created for each share, using the application context.
            Tencent tencent=Tencent.createInstance("YOUR_QQ_APP_ID", AppConfigLib.getContext());
            final Bundle params = new Bundle();
            // QQ takes a single image URL string under imageUrl, unlike the Qzone path below.
            params.putInt("req_type", 1);
            params.putString("title",  shareModel.title );
            params.putString("summary",  shareModel.desc);
            params.putString("targetUrl",  shareModel.url);
            params.putString("imageUrl",shareModel.icon);
            params.putString("appName", "顽萌");
            tencent.shareToQQ(activity, params, qqshareListener);
        }
    }

    public static void shareQzone(Activity activity, ShareModel shareModel) {
        if(shareModel!=null){
            doShareCallBack(shareModel);
            Tencent tencent=Tencent.createInstance("YOUR_QQ_APP_ID",AppConfigLib.getContext());
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareModel.title);// 标题
            params.putString("summary", shareModel.desc);  // 摘要
            params.putString("targetUrl", shareModel.url);// 内容地址
            // Qzone expects imageUrl as a string list, so the one icon is wrapped in a list.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(shareModel.icon);
            params.putStringArrayList("imageUrl", imageUrls);
            params.putString("appName", "顽萌");
            tencent.shareToQzone(activity, params,qqshareListener);
        }
    }

    /**
     * Reports only when id is set: type 1 goes to the feed endpoint, type 0 to the moment
     * endpoint, and any other type sends nothing.
     */
    private static void doShareCallBack(ShareModel shareModel){
        if(shareModel.id!=null){
            if(shareModel.type==1){
                NetSubscribe.doFeedshareCallBack(shareModel.id);
            }else if(shareModel.type==0){
                NetSubscribe.doMomentshareCallBack(shareModel.id);
            }
        }
    }
}

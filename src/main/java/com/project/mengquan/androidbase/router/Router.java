/*
 * Opens app screens from routes, URLs, server action keys and banner items. Most helpers fill a
 * Bundle and funnel into the go overloads, which send http links to the web view route and all
 * other strings to ARouter. Some screens are started directly with an Intent instead. The image
 * and video previews pass ACTION_PREVIEW_CODE when opened from a detail page, so the calling
 * activity can get a result back.
 */
package com.project.mengquan.androidbase.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.eventBus.FeedCommentEvent;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.BannerModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LogUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity;
import com.project.mengquan.androidbase.view.activity.my.OtherPetHomeActivity;
import com.project.mengquan.androidbase.view.activity.preview.ImagePreviewActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Router {

    private static final String tag = Router.class.getSimpleName();


    public static void go(Context context, String router) {
        go(context, router, null);
    }

    /**
     * Strings starting with "http" go to goWebPage, whose own go call uses the "/base/webview"
     * route, so the recursion stops after one step. Any other string is an ARouter path.
     * Exceptions, including a null router, are only logged, so a bad route opens nothing.
     */
    public static void go(Context context, String router, Bundle bundle) {
        try {
            if (router.startsWith("http") || router.startsWith("https")) {
                goWebPage(context, router);
            } else {
                ARouter.getInstance().build(router).with(bundle).navigation(context);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    /**
     * Splits routes the same way, but ARouter gets the activity and requestCode so a result can
     * come back. The context must be a BaseActivity, or the cast throws and the catch only logs
     * it. Web URLs ignore requestCode.
     */
    public static void go(Context context, String router, Bundle bundle, int requestCode) {
        try {
            if (router.startsWith("http") || router.startsWith("https")) {
                goWebPage(context, router);
            } else {
                ARouter.getInstance().build(router).with(bundle).navigation((BaseActivity) context, requestCode);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }


    /**
     * type 0 marks the signed-in user's own home page and 1 marks anyone else's, found by
     * comparing with AppConfigLib.getUserInfo().id. A null id opens nothing.
     */
    public static void goUserHome(Context context, Integer id) {
        if (id != null) {
            Bundle bundle = new Bundle();
            if (AppConfigLib.getUserInfo().id.equals(id)) {
                bundle.putInt("type", 0);
            } else {
                bundle.putInt("type", 1);
            }
            bundle.putInt("userId", id);
            go(context, RouterPathConstants.USER_HOME_PAGE, bundle);
        }
    }

    public static void goTopic(Context context, Integer id) {
        if (id != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("topicId", id);
            go(context, RouterPathConstants.TOPIC, bundle);
        }
    }

    /**
     * Starts the activity directly, not through ARouter. putInt unboxes id, so a null id throws
     * here; goFeedDetail below has the same rule.
     */
    public static void goMomentDetail(Context context, Integer id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        Intent intent = new Intent(context, MomentsDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void goFeedDetail(Context context, Integer id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Appends id to the H5 detail URL, which opens without a title bar; for example, id 42 gives
     * WEB_PARTY_DETAIL + "42".
     */
    public static void goPartyDetail(Context context, Integer id) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(RouterPathConstants.WEB_TITLE_FLAG, false);
        bundle.putString(RouterPathConstants.WEB_URL, RouterPathConstants.WEB_PARTY_DETAIL + id);
        go(context, RouterPathConstants.WEBVIEW_ACTIVITY, bundle);
    }

    public static void goWebPage(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(RouterPathConstants.WEB_TITLE_FLAG, true);
        bundle.putString(RouterPathConstants.WEB_URL, url);
        go(context, RouterPathConstants.WEBVIEW_ACTIVITY, bundle);
    }

    public static void goWebPageNoTitle(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(RouterPathConstants.WEB_TITLE_FLAG, false);
        bundle.putString(RouterPathConstants.WEB_URL, url);
        // WEB_TITLE_FLAG is this same "hasTitle" key, so this put overwrites it with the same
        // false.
        bundle.putBoolean("hasTitle", false);
        go(context, RouterPathConstants.WEBVIEW_ACTIVITY, bundle);
    }

    //动态中的imagepreview
    public static void goImagePreview(View v, Activity activity, PreviewModel dataOriginal,
                                      List<MomentsModel.Assets> momentsassets, int index, boolean isFullImage) {
        // Full-size and thumbnail URLs come from the moment assets. isSmall is false, so "hide" is
        // false and isFullImage decides whether a result is requested.
        List<String> smallImages = CommonUtils.getMomentsImagePreviewList(momentsassets);
        List<String> images = CommonUtils.getMomentsThumbImagePreviewList(momentsassets);
        goImagePreview(v, activity, dataOriginal, smallImages, images, index, false, isFullImage);
    }

    //帖子中的imagepreview
    public static void goArticleImagePreview(View v, Activity activity, PreviewModel dataOriginal,
                                      List<List<ArticleDetailModel.CircleContent>> contents, int index) {
        List<String> smallImages = CommonUtils.getFeedsThumbImagePreviewList(contents);
        List<String> images = CommonUtils.getFeedsThumbImagePreviewList(contents);
        // Passes isFormDetail true, so the preview always opens for a result under
        // ACTION_PREVIEW_CODE.
        goImagePreview(v, activity, dataOriginal, smallImages, images, index, false, true);
    }

    //通用imagepreview，采用小图模式
    public static void goImagePreview(View v, Activity activity, PreviewModel dataOriginal,
                                      List<String> images, List<String> thumbImages,
                                      int index) {
        // Small mode sets "hide" true and isFromDetail false, so this preview never requests a
        // result.
        goImagePreview(v, activity, dataOriginal, images, thumbImages, index, true, false);
    }


    /**
     * Does nothing when images is null or empty. Thumbnails are added only if the list is
     * non-empty, and both lists are copied into ArrayLists because Bundle stores
     * ArrayList<String>. isFormDetail chooses the requestCode variant of go.
     */
    private static void goImagePreview(View v, Activity activity, PreviewModel dataOriginal,
                                       List<String> images, List<String> thumbImages,
                                       int index, boolean isSmall, boolean isFormDetail) {
        if (images != null && images.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hide", isSmall);
            bundle.putBoolean("isFromDetail", isFormDetail);
            bundle.putStringArrayList("images", new ArrayList<>(images));
            if (thumbImages != null && thumbImages.size() > 0) {
                bundle.putStringArrayList("thumbImages", new ArrayList<>(thumbImages));
            }
            bundle.putInt("index", index);
            bundle.putSerializable("data", dataOriginal);
            Intent intent = new Intent(activity, ImagePreviewActivity.class);
            intent.putExtras(bundle);
            if (isFormDetail) {
                Router.go(activity, RouterPathConstants.IMAGE_PREVIEW_ACTIVITY, bundle, ACTION_PREVIEW_CODE);
            } else {
                Router.go(activity, RouterPathConstants.IMAGE_PREVIEW_ACTIVITY, bundle);
            }
        }
    }

    /**
     * Shared by image and video previews opened from a detail page; the result comes back to the
     * activity under code 100.
     */
    public static int ACTION_PREVIEW_CODE = 100;

    public static void goVideoPreview(View v, Activity activity, PreviewModel data,
                                      String videoURL, String previewImageUrl, boolean isFormDetail) {
        // Defaults isSmall to false, so "hide" is false.
        goVideoPreview(v, activity, data, videoURL, previewImageUrl, false, isFormDetail);
    }

    public static void goVideoPreview(View v, Activity activity, PreviewModel data,
                                      String videoURL, String previewImageUrl, boolean isSmall,
                                      boolean isFormDetail) {
        // Unlike the image preview, nothing is checked here, so null URLs are still put into the
        // bundle and sent.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromDetail", isFormDetail);
        bundle.putBoolean("hide", isSmall);
        bundle.putString("url", videoURL);
        bundle.putString("thumbnail", previewImageUrl);
        bundle.putSerializable("data", data);
        if (isFormDetail) {
            Router.go(activity, RouterPathConstants.VIDEO_PREVIEW_ACTIVITY, bundle, ACTION_PREVIEW_CODE);
        } else {
            Router.go(activity, RouterPathConstants.VIDEO_PREVIEW_ACTIVITY, bundle);
        }
    }

    public static void goPartyPublish(Context context) {
        goWebPageNoTitle(context, RouterPathConstants.WEB_PARTY_PUBLISH);
    }

    /**
     * Only tab indexes 0 to 2 open MainActivity; any other value does nothing. "defaultIndex" is
     * put after the bundle extras, so it replaces any key of the same name in bundle.
     */
    public static void goMainActivity(Context context, int defaultId, Bundle bundle) {
        if (defaultId >= 0 && defaultId <= 2) {
            Intent intent = new Intent(context, MainActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.putExtra("defaultIndex", defaultId);
            context.startActivity(intent);
        }
    }

    public static void goOtherPetHome(Context context, int id) {
        Intent intent = new Intent(context, OtherPetHomeActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Maps a server action key to a screen; null or unmatched keys do nothing. The moment_form and
     * hashtag_index cases open PublishActivity only when LoginUtils.NoNeedBindPhone returns true.
     */
    public static void goWithUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        switch (url) {
            case "pet_form":
                context.startActivity(new Intent(context, AddPetStepOneActivity.class));
                break;
            case "user_profile_form":
                Router.go(context, RouterPathConstants.PERSON_INFO);
                break;
            case "moment_form":
                if (LoginUtils.NoNeedBindPhone(context)) {
                    context.startActivity(new Intent(context, PublishActivity.class));
                }
                break;
            case "feed_index":
                // The event is posted before MainActivity is opened on tab 0.
                EventBus.getDefault().post(new FeedCommentEvent());
                goMainActivity(context, 0, null);
                break;
            case "hashtag_index":
                if (LoginUtils.NoNeedBindPhone(context)) {
                    Intent intent = new Intent(context, PublishActivity.class);
                    intent.putExtra("justGoTag", true);
                    context.startActivity(intent);
                }
                break;
            case "event_index":
                goMainActivity(context, 1, null);
                break;
            case "friend_search":
                context.startActivity(new Intent(context, MyFindNewFriendsActivity.class));
                break;
            case "invite_code":
                // MY_INVITE_CODE is an H5 URL, so go sends it to the web view when it begins with
                // "http".
                Router.go(context, RouterPathConstants.MY_INVITE_CODE);
                break;
            case "event_publish":
                goPartyPublish(context);
                break;
        }

    }


    /**
     * item.type selects the target: 1 opens the link with or without a title bar according to
     * has_nav, 2 a topic, 3 a user home, 4 a party detail, 5 main tab 2, 6 a feed detail and 7 a
     * moment detail. Any other type does nothing.
     */
    public static void JumpPage(Context context, BannerModel item) {
        switch (item.type) {
            case 1:
                if (item.has_nav) {
                    goWebPage(context, item.link);
                } else {
                    goWebPageNoTitle(context, item.link);
                }
                break;
            case 2:
                goTopic(context, item.related_id);
                break;
            case 3:
                goUserHome(context, item.related_id);
                break;
            case 4:
                goPartyDetail(context, item.related_id);
                break;
            case 5:
                goMainActivity(context, 2, null);
                break;
            case 6:
                goFeedDetail(context, item.related_id);
                break;
            case 7:
                goMomentDetail(context, item.related_id);
                break;
        }

    }

}

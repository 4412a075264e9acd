/*
 * Static wrappers over the app's REST API. Most methods ask the HttpMethods singleton for its
 * HttpApi, build an RxJava Observable for one endpoint, and pass it with the caller's observer to
 * HttpMethods.toSubscribe, so results reach the caller only through that observer. Callers pass
 * either a DisposableObserver on the full BaseResponse envelope or a CallBackSub typed with the
 * payload alone. A few methods do work before or instead of the request: comment posting is gated
 * on LoginUtils.NoNeedBindPhone, uploads are checked for size and media length and sent as
 * multipart, and downloads go through okdownload or a local file copy. Report and share calls
 * build their own callbacks, so their callers get no result.
 */
package com.project.mengquan.androidbase.net.netApi;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.BannerModel;
import com.project.mengquan.androidbase.model.FindFriendRequest;
import com.project.mengquan.androidbase.model.FindFriendTag;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.model.LoginRequest;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.MsgAtModel;
import com.project.mengquan.androidbase.model.MsgCommentsModel;
import com.project.mengquan.androidbase.model.MsgFansModel;
import com.project.mengquan.androidbase.model.MsgLikeModel;
import com.project.mengquan.androidbase.model.MsgSysModel;
import com.project.mengquan.androidbase.model.NearbyCircleAvatarsModel;
import com.project.mengquan.androidbase.model.NimUserInfo;
import com.project.mengquan.androidbase.model.OfficialPartyModel;
import com.project.mengquan.androidbase.model.PetHealthModel;
import com.project.mengquan.androidbase.model.PetImpressionModifyModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.PetTypeModel;
import com.project.mengquan.androidbase.model.QQLoginRequest;
import com.project.mengquan.androidbase.model.RegionModel;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.model.TagDetailResponse;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.TipsModel;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.WeiboLoginRequest;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.request.AddPetsImpressionRequest;
import com.project.mengquan.androidbase.model.request.AgeRequest;
import com.project.mengquan.androidbase.model.request.ApplyKolRequest;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.model.request.JiezhongRequest;
import com.project.mengquan.androidbase.model.request.PetCirclePublishRequest;
import com.project.mengquan.androidbase.model.request.ReportModel;
import com.project.mengquan.androidbase.model.request.SendCodeRequest;
import com.project.mengquan.androidbase.model.request.StatusRequest;
import com.project.mengquan.androidbase.model.request.UnBindRequest;
import com.project.mengquan.androidbase.model.request.UserIdRequest;
import com.project.mengquan.androidbase.model.request.VideoPlayProfile;
import com.project.mengquan.androidbase.model.response.AllPetTypeResponse;
import com.project.mengquan.androidbase.model.response.DoCommentLikeResponse;
import com.project.mengquan.androidbase.model.response.ImpressionResponse;
import com.project.mengquan.androidbase.model.response.InviteCodeModel;
import com.project.mengquan.androidbase.model.response.KolInfo;
import com.project.mengquan.androidbase.model.response.MembersInfo;
import com.project.mengquan.androidbase.model.response.MsgNumberResponse;
import com.project.mengquan.androidbase.model.response.NewbieModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.model.response.PetBirthModel;
import com.project.mengquan.androidbase.model.response.PointModel;
import com.project.mengquan.androidbase.model.response.RankModel;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netutils.HttpMethods;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All methods are static and the class has no fields, so any screen can call it without setup; the
 * only shared object is the HttpMethods singleton, which is fetched again on every call.
 */
public class NetSubscribe {
    /**
     * 发送验证码
     *
     * @param request
     * @param subscriber
     */
    public static void getCode(SendCodeRequest request, DisposableObserver<BaseResponse<Object>> subscriber) {
        // The Observable is a raw type, so the compiler does not check the endpoint's response
        // type against the observer's BaseResponse<Object>; a mismatch would only appear at
        // runtime, when the result is delivered.
        Observable observable = HttpMethods.getInstance().getHttpApi().getCode(request);
        // The observer passed here is the only place the result or error arrives; this method
        // returns nothing and does not wait.
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 登录
     *
     * @param request
     * @param callBackSub
     */
    public static void goLogin(LoginRequest request, CallBackSub<LoginResponse> callBackSub) {
        // Unlike getCode, the caller passes a CallBackSub typed with the LoginResponse payload
        // rather than a DisposableObserver on the whole envelope; both kinds go through the same
        // toSubscribe.
        Observable observable = HttpMethods.getInstance().getHttpApi().goLogin(request);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 绑定手机号码
     *
     * @param request
     * @param callBackSub
     */
    public static void goBindLogin(LoginRequest request, CallBackSub<LoginResponse> callBackSub) {
        // Sends the same LoginRequest type as goLogin but to the goBind endpoint, so one request
        // model serves both plain login and phone binding.
        Observable observable = HttpMethods.getInstance().getHttpApi().goBind(request);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 微信登录
     *
     * @param request
     * @param subscriber
     */
    public static void goWxLogin(LoginRequest request, DisposableObserver<BaseResponse<LoginResponse>> subscriber) {
        // The result arrives as the raw BaseResponse envelope, so the caller reads the
        // LoginResponse out of it itself.
        Observable observable = HttpMethods.getInstance().getHttpApi().goWxLogin(request);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 微信绑定手机
     *
     * @param request
     * @param callBackSub
     */
    public static void goBindWx(LoginRequest request, CallBackSub<LoginResponse> callBackSub) {
        // Binding counterpart of goWxLogin: the login call takes a DisposableObserver, while this
        // bind call takes a CallBackSub with only the payload.
        Observable observable = HttpMethods.getInstance().getHttpApi().goBindWx(request);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * qq登录
     *
     * @param request
     * @param subscriber
     */
    public static void goQQLogin(QQLoginRequest request, DisposableObserver<BaseResponse<LoginResponse>> subscriber) {
        // The QQ calls use their own QQLoginRequest body rather than LoginRequest; otherwise the
        // flow matches the WeChat login.
        Observable observable = HttpMethods.getInstance().getHttpApi().goQQLogin(request);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * qq绑定手机号
     *
     * @param request
     * @param callBackSub
     */
    public static void goBindQQ(QQLoginRequest request, CallBackSub<LoginResponse> callBackSub) {
        // Same pairing as goBindWx: the QQ request model, a CallBackSub, and the goBindQQ
        // endpoint.
        Observable observable = HttpMethods.getInstance().getHttpApi().goBindQQ(request);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * Weibo login follows the same shape as the QQ and WeChat logins: a WeiboLoginRequest body and
     * a DisposableObserver on the full BaseResponse<LoginResponse>.
     */
    public static void goWeiboLogin(WeiboLoginRequest request, DisposableObserver<BaseResponse<LoginResponse>> subscriber) {
        Observable observable = HttpMethods.getInstance().getHttpApi().goWeiboLogin(request);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Binding counterpart of goWeiboLogin; it reports through CallBackSub with the LoginResponse
     * payload only.
     */
    public static void goWeiboBind(WeiboLoginRequest request, CallBackSub<LoginResponse> callBackSub) {
        Observable observable = HttpMethods.getInstance().getHttpApi().goWeiboBind(request);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }


    /**
     * 获取热门宠物分类
     *
     * @param petType
     * @param observer
     */
    public static void getHotPetType(int petType, DisposableObserver<BaseResponse<List<PetTypeModel>>> observer) {
        // petType is passed through unchanged as an int; this code does not check its range, so
        // the accepted values are set by the endpoint.
        Observable observable = HttpMethods.getInstance().getHttpApi().getHotPetType(petType);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 获取所有宠物分类信息
     *
     * @param petType
     * @param observer
     */
    public static void getAllPetType(int petType, DisposableObserver<BaseResponse<List<AllPetTypeResponse>>> observer) {
        // Same petType argument as getHotPetType, but the payload is a list of AllPetTypeResponse
        // rather than PetTypeModel.
        Observable observable = HttpMethods.getInstance().getHttpApi().getAllPetType(petType);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 获取宠物印象列表
     *
     * @param observer
     */
    public static void getPetsImpression(DisposableObserver<BaseResponse<List<ImpressionResponse>>> observer) {
        // Takes no arguments, so there is nothing to page or filter here; the whole list comes
        // back in one response.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetsImpression();
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 新增宠物印象
     *
     * @param petId
     * @param observer
     */
    public static void addPetsImpression(AddPetsImpressionRequest petId,
                                         DisposableObserver<BaseResponse<ImpressionResponse>> observer) {
        // Despite its name, the petId parameter is a whole AddPetsImpressionRequest, sent to the
        // endpoint as is.
        Observable observable = HttpMethods.getInstance().getHttpApi().addPetsImpression(petId);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 获取我的宠物印象列表
     *
     * @param petId
     * @param observer
     */
    public static void getMyPetImpression(int petId, CallBackSub<List<ImpressionResponse>> observer) {
        // petId selects the pet; the callback receives the bare list, with no envelope.
        Observable observable = HttpMethods.getInstance().getHttpApi().getMyPetImpression(petId);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 修改宠物印象
     *
     * @param petId
     * @param model
     * @param observer
     */
    public static void modifyPetsImpression(int petId, PetImpressionModifyModel model, CallBackSub<Object> observer) {
        // petId and the modify model reach the endpoint as two separate arguments, so the model
        // itself need not carry the pet id.
        Observable observable = HttpMethods.getInstance().getHttpApi().modifyPetsImpression(petId, model);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }


    public static void addPets(AddPetRequest request, DisposableObserver<BaseResponse<PetModel>> observer) {
        // The envelope carries a PetModel, so the caller can read back the pet the server returns
        // after adding.
        Observable observable = HttpMethods.getInstance().getHttpApi().addPets(request);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 获取帖子列表
     *
     * @param filter
     * @param page
     * @param subscribe
     */
    public static void getFeeds(String filter, int page, DisposableObserver<BaseResponse<PagedResponse<ArticleModel>>> subscribe) {
        // The wrapper takes (filter, page), but HttpApi.getFeeds takes (page, filter); keep this
        // order when changing either side.
        Observable observable = HttpMethods.getInstance().getHttpApi().getFeeds(page, filter);
        HttpMethods.getInstance().toSubscribe(observable, subscribe);
    }

    /**
     * 获取视频信息流列表
     */
    public static void getVideoFeeds(int page, int psize, CallBackSub<PagedResponse<ArticleModel>> subscribe) {
        // The order is swapped here too: the wrapper takes (page, psize), HttpApi takes (psize,
        // page). Both are ints, so the compiler will not catch a wrong order; page 2 with a size
        // of 10 must reach the API as (10, 2).
        Observable observable = HttpMethods.getInstance().getHttpApi().getVideoFeeds(psize, page);
        HttpMethods.getInstance().toSubscribe(observable, subscribe);
    }

    public static void getFeedDetail(int articleId, DisposableObserver<BaseResponse<ArticleDetailModel>> subscribe) {
        // articleId goes straight to the endpoint; the full ArticleDetailModel comes back inside
        // the envelope.
        Observable observable = HttpMethods.getInstance().getHttpApi().getFeedDetail(articleId);
        HttpMethods.getInstance().toSubscribe(observable, subscribe);
    }

    /**
     * 获取帖子评论
     *
     * @param momentId
     * @param page
     * @param subscribe
     */
    public static void getFeedDetailComments(int momentId, int page,
                                             DisposableObserver<BaseResponse<PagedResponse<MomentsModel.Comment>>> subscribe) {
        // The wrapper order (momentId, page) is reversed to (page, momentId) for HttpApi; both are
        // ints, so a mix-up would compile but ask for the wrong post or page.
        Observable observable = HttpMethods.getInstance().getHttpApi().getFeedDetailComments(page, momentId);
        HttpMethods.getInstance().toSubscribe(observable, subscribe);
    }

    /**
     * 点赞
     *
     * @param momentId
     * @param subscribe
     */
    public static void doFeedLike(int momentId, DisposableObserver<BaseResponse<ArticleDetailModel>> subscribe) {
        // The response is typed as ArticleDetailModel, so the caller can refresh the post from
        // what comes back instead of toggling counters locally.
        Observable observable = HttpMethods.getInstance().getHttpApi().doFeedLike(momentId);
        HttpMethods.getInstance().toSubscribe(observable, subscribe);
    }

    /**
     * 取消点赞
     *
     * @param momentId
     * @param subscribe
     */
    public static void doFeedUnLike(int momentId, DisposableObserver<BaseResponse<ArticleDetailModel>> subscribe) {
        // Mirrors doFeedLike with the same ArticleDetailModel response type, so like and unlike
        // can share one observer shape.
        Observable observable = HttpMethods.getInstance().getHttpApi().doFeedUnLike(momentId);
        HttpMethods.getInstance().toSubscribe(observable, subscribe);
    }

    /**
     * 收藏
     *
     * @param momentId
     * @param subscribe
     */
    public static void doFeedFavorite(int momentId, DisposableObserver<BaseResponse<ArticleDetailModel>> subscribe) {
        // The favorite pair uses the same response type as the like pair.
        Observable observable = HttpMethods.getInstance().getHttpApi().doFeedFavorite(momentId);
        HttpMethods.getInstance().toSubscribe(observable, subscribe);
    }

    /**
     * 取消收藏
     *
     * @param momentId
     * @param subscribe
     */
    public static void doFeedUnFavorite(int momentId, DisposableObserver<BaseResponse<ArticleDetailModel>> subscribe) {
        // Undo of doFeedFavorite; same argument and response shape.
        Observable observable = HttpMethods.getInstance().getHttpApi().doFeedUnFavorite(momentId);
        HttpMethods.getInstance().toSubscribe(observable, subscribe);
    }

    /**
     * 帖子评论
     *
     * @param momentId
     * @param request
     * @param subscribe
     */
    public static void doFeedsComment(Context context, int momentId, DoCommentRequest request, CallBackSub<Object> subscribe) {
        // Gate: when NoNeedBindPhone(context) is false, no request is sent and the callback's
        // onFailure gets a freshly built BaseResponse with nothing set on it. Failure handlers
        // must therefore cope with a response that has no message.
        if (LoginUtils.NoNeedBindPhone(context)) {
            Observable observable = HttpMethods.getInstance().getHttpApi().doFeedsComment(momentId, request);
            HttpMethods.getInstance().toSubscribe(observable, subscribe);
        } else {
            // The context is used only for this check and is not passed on to the request.
            subscribe.onFailure(new BaseResponse<>());
        }
    }

    /**
     * 萌圈评论
     *
     * @param momentId
     * @param request
     * @param subscribe
     */
    public static void doMomentsComment(Context context, int momentId, DoCommentRequest request, CallBackSub<Object> subscribe) {
        // Same phone-binding gate as doFeedsComment, but the request goes to the doMomentsComment
        // endpoint.
        if (LoginUtils.NoNeedBindPhone(context)) {
            Observable observable = HttpMethods.getInstance().getHttpApi().doMomentsComment(momentId, request);
            HttpMethods.getInstance().toSubscribe(observable, subscribe);
        } else {
            // A gate failure is reported the same way as in doFeedsComment: an empty BaseResponse
            // passed to onFailure.
            subscribe.onFailure(new BaseResponse<>());
        }
    }

    /**
     * 获取萌圈列表
     */
    public static void getPetCircle(int page, DisposableObserver<BaseResponse<PagedResponse<MomentsModel>>> observer) {
        // page is sent as given; this code does no paging state of its own, so the caller tracks
        // which page it has loaded.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetCircle(page);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 获取萌圈推荐
     */
    public static void getPetCircleRecommend(int page, DisposableObserver<BaseResponse<PagedResponse<MomentsModel>>> observer) {
        // Same paging contract as getPetCircle, pointing at the recommend endpoint.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetCircleRecommend(page);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 获取萌圈详情
     */
    public static void getPetCircleDetail(int id, DisposableObserver<BaseResponse<MomentsModel>> observer) {
        // id selects a single moment; the envelope carries one MomentsModel.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetCircleDetail(id);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 萌圈评论
     */
    public static void doPetCircleComment(int id, DoCommentRequest request, DisposableObserver<BaseResponse> observer) {
        // Unlike doMomentsComment, there is no phone-binding check here, and the observer is typed
        // on a raw BaseResponse with no payload type.
        Observable observable = HttpMethods.getInstance().getHttpApi().doPetCircleComment(id, request);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 点赞
     *
     * @param id
     * @param observer
     */
    public static void doMomentsLike(int id, DisposableObserver<BaseResponse<MomentsModel>> observer) {
        // The like pair for moments returns a MomentsModel, so the caller can take the updated
        // moment from the response.
        Observable observable = HttpMethods.getInstance().getHttpApi().doMomentsLike(id);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 取消点赞
     *
     * @param id
     * @param observer
     */
    public static void doMomentsUnLike(int id, DisposableObserver<BaseResponse<MomentsModel>> observer) {
        // Undo of doMomentsLike, with the same response type.
        Observable observable = HttpMethods.getInstance().getHttpApi().doMomentsUnLike(id);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 删除萌圈
     *
     * @param id
     */
    public static void deleteMoment(int id, CallBackSub<Object> callBackSub) {
        // The callback is typed Object because only success or failure matters.
        Observable observable = HttpMethods.getInstance().getHttpApi().deleteMoment(id);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 举报萌圈
     *
     * @param id
     * @param reason_id
     */
    public static void reportMoment(int id, int reason_id) {
        // reason_id is wrapped in a ReportModel body, while id is passed as a separate argument.
        Observable observable = HttpMethods.getInstance().getHttpApi().reportMoment(id, new ReportModel(reason_id));
        // The callback is built here, so the caller learns nothing of the result. Only onSuccess
        // is overridden, so a failure goes to CallBackSub's own default handling and this code
        // shows no toast for it.
        HttpMethods.getInstance().toSubscribe(observable, new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {
                // This static method has no caller context, so the application context from
                // AppConfigLib is used to show the TOAST_REPORT string.
                MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_REPORT);
            }

        });
    }

    /**
     * 举报帖子
     *
     * @param id
     * @param reason_id
     */
    public static void reportFeeds(int id, int reason_id) {
        // Same flow as reportMoment, but it hits the reportFeeds endpoint for posts.
        Observable observable = HttpMethods.getInstance().getHttpApi().reportFeeds(id, new ReportModel(reason_id));
        // As in reportMoment, the anonymous callback overrides only onSuccess, so the caller gets
        // no result and failures fall to CallBackSub's defaults.
        HttpMethods.getInstance().toSubscribe(observable, new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {
                // Uses the same toast string as a moment report.
                MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_REPORT);
            }

        });
    }

    /**
     * 发布萌圈/帖子/活动/推广
     *
     * @param request
     * @param observer
     */
    public static void doPublish(PetCirclePublishRequest request, DisposableObserver<BaseResponse> observer) {
        // One PetCirclePublishRequest covers every kind of publish; the observer receives an
        // untyped BaseResponse.
        Observable observable = HttpMethods.getInstance().getHttpApi().doPublish(request);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }

    /**
     * 搜索人
     *
     * @param title
     * @param callBackSub
     */
    public static void doSearchUser(String title, int page, CallBackSub<PagedResponse<UserInfo>> callBackSub) {
        // title is the search text and page the result page; the callback gets a paged UserInfo
        // list.
        Observable observable = HttpMethods.getInstance().getHttpApi().doSearchUser(title, page);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 搜索人（完整）
     *
     * @param title
     * @param callBackSub
     */
    public static void doSearchUserExact(String title, int page, CallBackSub<PagedResponse<UserInfo>> callBackSub) {
        Observable observable = HttpMethods.getInstance().getHttpApi().doSearchUser(title, page);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 搜索话题
     *
     * @param title
     * @param callBackSub
     */
    public static void doSearchTopic(String title, int page, CallBackSub<PagedResponse<TagModel>> callBackSub) {
        // Topic search takes the same title and page arguments and maps them onto
        // HttpApi.searchTopic.
        Observable observable = HttpMethods.getInstance().getHttpApi().searchTopic(title, page);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 搜索话题（完整）
     *
     * @param title
     * @param callBackSub
     */
    public static void doSearchTopicExact(String title, int page, CallBackSub<PagedResponse<TagModel>> callBackSub) {
        Observable observable = HttpMethods.getInstance().getHttpApi().searchTopic(title, page);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 关注
     *
     * @param userId
     * @param callBackSub
     */
    public static void doFollow(int userId, CallBackSub<Object> callBackSub) {
        // userId is the account to follow; the Object callback only signals success or failure.
        Observable observable = HttpMethods.getInstance().getHttpApi().doFollow(userId);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 取消关注
     *
     * @param userId
     * @param callBackSub
     */
    public static void doUnFollow(int userId, CallBackSub<Object> callBackSub) {
        // Undo of doFollow with the same arguments.
        Observable observable = HttpMethods.getInstance().getHttpApi().doUnFollow(userId);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 获取附近萌圈
     *
     * @param page
     * @param cityCode
     * @param callBackSub
     */
    public static void getNearbyCircle(int page, String cityCode, DisposableObserver<BaseResponse<PagedResponse<MomentsModel>>> callBackSub) {
        // cityCode is a String passed with the page, so the caller must supply a code the endpoint
        // recognises; this code does not check it.
        Observable observable = HttpMethods.getInstance().getHttpApi().getNearbyCircle(page, cityCode);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 获取附近萌圈头像九宫格
     *
     * @param cityCode
     * @param observer
     */
    public static void getNearbyCircleAvatars(String cityCode, DisposableObserver<BaseResponse<List<NearbyCircleAvatarsModel>>> observer) {
        // Takes only the city code, with no page, so the whole avatar list comes back in one
        // response.
        Observable observable = HttpMethods.getInstance().getHttpApi().getNearbyCircleAvatars(cityCode);
        HttpMethods.getInstance().toSubscribe(observable, observer);
    }


    /**
     * 获取活动列表
     */
    public static void getPartyList(int page, CallBackSub<PagedResponse<PartyModel>> callback) {
        // Paged party list; the callback receives the PagedResponse payload directly.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPartyList(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取活动评论
     */
    public static void getPartyComments(int partyId, int page, CallBackSub<PagedResponse<MomentsModel.Comment>> callback) {
        // Here the order is kept as (partyId, page), unlike getFeedDetailComments, which reverses
        // it.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPartyComments(partyId, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 活动评论
     */
    public static void doPartyComments(Context context, int partyId, DoCommentRequest request, CallBackSub<Object> callback) {
        // Same phone-binding gate as the other comment methods; on refusal no party comment is
        // sent.
        if (LoginUtils.NoNeedBindPhone(context)) {
            Observable observable = HttpMethods.getInstance().getHttpApi().doPartyComments(partyId, request);
            HttpMethods.getInstance().toSubscribe(observable, callback);
        } else {
            // As with the other gates, a gate refusal reaches onFailure as an empty BaseResponse.
            callback.onFailure(new BaseResponse<>());
        }
    }

    /**
     * 获取活动报名的用户
     */
    public static void getSignUpPeople(int partyId, int page, CallBackSub<PagedResponse<FriendInfo>> callback) {
        // Paged list of sign-ups for one party, as FriendInfo items.
        Observable observable = HttpMethods.getInstance().getHttpApi().getSignUpPeople(partyId, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 播放视频
     */
    public static void setVideoPlay(int id, CallBackSub<UserInfo> callBackSub) {
        // id is wrapped in a VideoPlayProfile body; the callback is typed UserInfo, so that is the
        // payload shape the endpoint is expected to return.
        Observable observable = HttpMethods.getInstance().getHttpApi().setVideoPlay(new VideoPlayProfile(id));
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 获取我的profile
     *
     * @param callBackSub
     */
    public static void getUserInfo(CallBackSub<UserInfo> callBackSub) {
        // Fetches the signed-in user's own profile; there is no id argument.
        Observable observable = HttpMethods.getInstance().getHttpApi().getUserInfo();
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 更改用户信息
     *
     * @param model
     * @param callBackSub
     */
    public static void updateUserInfo(UserInfo model, CallBackSub<UserInfo> callBackSub) {
        // The whole UserInfo model is sent, and the callback receives a UserInfo back.
        Observable observable = HttpMethods.getInstance().getHttpApi().updateUserInfo(model);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }


    /**
     * 上传文件
     */
    public static void uploadFile(String mediaPath, CallBackSub<UploadFileResponse> callback) {
        // Passing null for idx means the upload goes out with no idx form field.
        uploadFile(mediaPath, null, callback);
    }

    public static void uploadFile(String mediaPath, Integer idx, CallBackSub<UploadFileResponse> callback) {
        // A null or empty path returns at once, and the callback is not called on this path.
        if (TextUtils.isEmpty(mediaPath)) {
            return;
        }
        // File.length() returns 0 for a path that does not exist, so a missing file passes the
        // size check below.
        File file = new File(mediaPath);
        // 300 * 1024 * 1024 = 314,572,800 bytes. The int product fits under Integer.MAX_VALUE and
        // is widened to long for the comparison, so a 314,572,801-byte file is refused.
        if (file.length() > 300 * 1024 * 1024) {
            //文件大小超过300M
            BaseResponse tip = new BaseResponse();
            // The failure response carries only this message, set on a new BaseResponse, and no
            // request is made.
            tip.setMsg("文件大小超过300M");
            callback.onFailure(tip);
            return;
        }
        // When getMediaTime returns null the check is skipped. Otherwise a value above 60 * 1000 =
        // 60,000 is refused, so 61,000 fails and exactly 60,000 passes. The Integer-like result is
        // unboxed for the comparison.
        if (CommonUtils.getMediaTime(mediaPath) != null && CommonUtils.getMediaTime(mediaPath) > 60 * 1000) {
            //视频时长超过一分钟
            BaseResponse tip = new BaseResponse();
            // As with the size check, only a message is set, and the upload stops before any
            // network call.
            tip.setMsg("视频超过一分钟");
            callback.onFailure(tip);
            return;
        }
        // The form part is named "file" and keeps the file's own name. RequestBody.create with a
        // File reads the file when the request is written, not here.
        MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file));
        // idx + "" turns the number into text, so index 3 is sent as the form value "3".
        RequestBody param = RequestBody.create(MediaType.parse("multipart/form-data"), idx + "");
        HashMap<String, RequestBody> params = new HashMap();
        // The idx field is added only for a non-null idx, so the map stays empty for the
        // single-argument overload.
        if (idx != null) {
            params.put("idx", param);
        }
        // upLoadFile takes the file part and the map of extra form fields separately.
        Observable observable = HttpMethods.getInstance().getHttpApi().upLoadFile(filePart, params);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 下载文件
     */
    public static void DownLoadFile(String url, DownloadListener listener) {
        // A null or empty URL returns without notifying the listener.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The name is the current time in milliseconds, then "_", then the text after the last
        // "/", so ".../v/clip.mp4" gives "<millis>_clip.mp4". The time prefix keeps repeated saves
        // of one URL apart. If there is no "/", lastIndexOf gives -1, the +1 makes it 0, and the
        // whole URL is used.
        String fileName = System.currentTimeMillis() + "_" + url.substring(url.lastIndexOf("/") + 1);
        if (!TextUtils.isEmpty(fileName)) {
            // Every save lands under the mq/save folder of external storage, whatever the source.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/mq/save/" + fileName);
            // URLs starting with "file" point to local media and are copied instead of downloaded;
            // in that branch the listener receives no callbacks.
            if (!url.startsWith("file")) {
                // The task writes straight to the file computed above, and progress callbacks are
                // throttled by the interval set below.
                DownloadTask task = new DownloadTask.Builder(url, file)
                        // the minimal interval millisecond for callback progress
                        .setMinIntervalMillisCallbackProcess(100)
                        // do re-download even if the task has already been completed in the past.
                        .setPassIfAlreadyCompleted(false).build();
                // enqueue runs the download in the background and reports to the listener, so this
                // method returns before the file is complete.
                task.enqueue(listener);
            } else {
                //复制文件
                copyFile(url, file.toString());
            }
        }
    }

    /**
     * Copies a local file to newPath byte for byte and shows TOAST_VIDEO_SAVE when done. oldPath
     * is a URI string and newPath a plain path; nothing is returned to the caller.
     */
    private static void copyFile(String oldPath, String newPath) {
        try {
            String path = Uri.parse(oldPath).getPath();
            // bytesum is a running total of copied bytes, used only for the console print; as an
            // int it can count up to 2,147,483,647 bytes.
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(path);
            // If the source does not exist, nothing is copied and no toast is shown.
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(path); //读入原文件
                // FileOutputStream creates or truncates newPath. Its parent folder must already
                // exist, or it throws and the catch below handles it.
                FileOutputStream fs = new FileOutputStream(newPath);
                // Each read returns at most 1444 bytes, so a 3,000-byte file copies in reads of
                // 1444, 1444 and 112, after which read returns -1 and the loop ends.
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    // Only byteread bytes are written, so the short last chunk does not copy
                    // leftover bytes from the previous read.
                    fs.write(buffer, 0, byteread);
                }
                // Both streams are closed before the toast, so the copy is complete on disk when
                // the user sees it.
                inStream.close();
                fs.close();
                MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_VIDEO_SAVE);
            }
        } catch (Exception e) {
            // Any I/O error is printed and swallowed; neither the caller nor the user is told that
            // the copy failed.
            e.printStackTrace();
        }
    }

    /**
     * 获取全部地址
     */
    public static void getRegions(String code, CallBackSub<List<RegionModel>> callback) {
        // code is passed through unchanged, and the callback receives a flat list of RegionModel.
        Observable observable = HttpMethods.getInstance().getHttpApi().getRegions(code);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取nim用户信息
     */
    public static void nimLogin(CallBackSub<NimUserInfo> callback) {
        // Despite its name, this only fetches NimUserInfo from getNimUserInfo; no login step
        // happens in this method.
        Observable observable = HttpMethods.getInstance().getHttpApi().getNimUserInfo();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取其他人用户信息
     */
    public static void getOthersUserInfo(Integer id, CallBackSub<UserInfo> callback) {
        // Looks another user up by numeric id through the getOthersHomePage endpoint.
        Observable observable = HttpMethods.getInstance().getHttpApi().getOthersHomePage(id);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 用accid获取其他人用户信息
     */
    public static void getOthersUserInfoByAccid(String id, CallBackSub<UserInfo> callback) {
        // Same lookup as getOthersUserInfo, but keyed by a String accid, for callers that have
        // that id rather than the numeric one.
        Observable observable = HttpMethods.getInstance().getHttpApi().getOthersHomePageByAccid(id);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 登录后注册nim数据
     */
    public static void nimRegister(CallBackSub<NimUserInfo> callback) {
        // Takes no arguments; the server side works out whose data to register, and the callback
        // receives NimUserInfo.
        Observable observable = HttpMethods.getInstance().getHttpApi().nimRegister();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 获取别人萌圈列表
     */
    public static void getOthersMoments(Integer userId, int page, CallBackSub<PagedResponse<MomentsModel>> callback) {
        // userId is an Integer and is passed as given, together with the page.
        Observable observable = HttpMethods.getInstance().getHttpApi().getOthersMoments(userId, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取别人精选列表
     */
    public static void getOthersArticle(Integer userId, int page, CallBackSub<PagedResponse<ArticleModel>> callback) {
        // Maps onto the getArticleSelected endpoint rather than a method named after articles.
        Observable observable = HttpMethods.getInstance().getHttpApi().getArticleSelected(userId, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取别人宠物
     */
    public static void getOthersPets(int userId, @NotNull CallBackSub<List<PetModel>> getMyPetsCallback) {
        // Unlike getPets, this one takes a userId, so it can list any user's pets.
        Observable observable = HttpMethods.getInstance().getHttpApi().getOthersPets(userId);
        HttpMethods.getInstance().toSubscribe(observable, getMyPetsCallback);
    }


    /**
     * 遍历好友
     */
    public static void searchFriends(@NotNull CallBackSub<List<UserInfo>> callback) {
        // Returns the whole list in one response, with no page argument.
        Observable observable = HttpMethods.getInstance().getHttpApi().searchFriends();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 粉丝
     */
    public static void getFans(Integer userId, Integer page, @NotNull CallBackSub<PagedResponse<FriendInfo>> callback) {
        // Both userId and page are Integer objects and are passed on unchanged.
        Observable observable = HttpMethods.getInstance().getHttpApi().getFans(userId, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 关注
     */
    public static void getFocus(Integer userId, int page, @NotNull CallBackSub<PagedResponse<FriendInfo>> callback) {
        // Same arguments as getFans, aimed at the focus endpoint.
        Observable observable = HttpMethods.getInstance().getHttpApi().getFocus(userId, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 我的 宠物列表
     */
    public static void getPets(CallBackSub<List<PetModel>> getMyPetsCallback) {
        // The signed-in user's pets; the callback parameter name is reused by other pet methods
        // below.
        Observable observable = HttpMethods.getInstance().getHttpApi().getMyPets();
        HttpMethods.getInstance().toSubscribe(observable, getMyPetsCallback);
    }

    /**
     * 获取宠物详情
     */
    public static void getPetInfo(int petId, CallBackSub<PetModel> callback) {
        // A single pet by id; the payload is a PetModel.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetInfo(petId);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取宠物萌圈
     */
    public static void getPetMoments(int petId, int page, CallBackSub<PagedResponse<MomentsModel>> callback) {
        // The wrapper order (petId, page) is reversed to (page, petId); both are ints, so a
        // swapped order would still compile.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetMoments(page, petId);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取宠物贴士
     */
    public static void getPetTips(int petId, CallBackSub<TipsModel> callback) {
        // Tips for one pet; the payload is a single TipsModel, not a list.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetTips(petId);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 更新宠物信息
     */
    public static void updatePetInfo(@Nullable PetModel param, @NotNull CallBackSub<PetModel> callback) {
        // A null model sends nothing, and the callback is never called.
        if (param != null) {
            // The birthday is cleared on the caller's own model before sending, so the caller's
            // PetModel has no birthday after this call. The pet id is taken from the model and
            // passed as a separate first argument.
            param.birthday = null;
            Observable observable = HttpMethods.getInstance().getHttpApi().updatePetInfo(param.id, param);
            HttpMethods.getInstance().toSubscribe(observable, callback);
        }
    }

    /**
     * 删除宠物
     */
    public static void deletePet(int petId, @NotNull CallBackSub<Object> getMyPetsCallback) {
        // Deletes by pet id; the Object callback only reports success or failure.
        Observable observable = HttpMethods.getInstance().getHttpApi().deletePet(petId);
        HttpMethods.getInstance().toSubscribe(observable, getMyPetsCallback);
    }

    /**
     * 寻找好友
     */
    public static void findFriend(Integer page, FindFriendRequest request, CallBackSub<PagedResponse<UserInfo>> callback) {
        // page is an Integer and goes first; the filter criteria travel in the FindFriendRequest
        // body.
        Observable observable = HttpMethods.getInstance().getHttpApi().findFriend(page, request);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 选择标签
     */
    public static void getFriendTags(@NotNull CallBackSub<List<FindFriendTag>> callback) {
        // The full tag list, returned with no paging.
        Observable observable = HttpMethods.getInstance().getHttpApi().getFriendTags();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取我的选择标签
     */
    public static void getMyFriendTags(@NotNull CallBackSub<List<FindFriendTag>> callback) {
        // Same tag type as getFriendTags, but only the user's chosen tags.
        Observable observable = HttpMethods.getInstance().getHttpApi().getMyFriendTags();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 选择标签
     */
    public static void setMyFriendTags(@NotNull FindFriendRequest request, @NotNull CallBackSub<Object> callback) {
        // Saves the chosen tags using the same FindFriendRequest type that findFriend uses as a
        // filter.
        Observable observable = HttpMethods.getInstance().getHttpApi().setMyFriendTags(request);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 首页消息角标
     */
    public static void getMsgCenterNumber(@NotNull CallBackSub<MsgNumberResponse> callback) {
        // The payload is a MsgNumberResponse holding the counts.
        Observable observable = HttpMethods.getInstance().getHttpApi().getMsgCenterNumber();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取话题详情
     */
    public static void getTopicDetail(int topicId, @NotNull CallBackSub<TagDetailResponse> callback) {
        // One topic by id; the payload is a TagDetailResponse.
        Observable observable = HttpMethods.getInstance().getHttpApi().getTopicDetail(topicId);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取话题萌圈列表
     */
    public static void getTopicMoments(int topicId, int page, @NotNull CallBackSub<PagedResponse<MomentsModel>> callback) {
        // Here the order is kept as (topicId, page), with no reversal.
        Observable observable = HttpMethods.getInstance().getHttpApi().getTopicMoments(topicId, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 获取系统消息
     */
    public static void getSysMsg(int page, @NotNull CallBackSub<PagedResponse<MsgSysModel>> callback) {
        // Each message-list method below takes only a page and differs by endpoint and item model.
        Observable observable = HttpMethods.getInstance().getHttpApi().getSysMsg(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取新增赞消息
     */
    public static void getLikesMsg(int page, @NotNull CallBackSub<PagedResponse<MsgLikeModel>> callback) {
        // Paged like notifications, as MsgLikeModel items.
        Observable observable = HttpMethods.getInstance().getHttpApi().getLikesMsg(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取新增粉丝消息
     */
    public static void getFansMsg(int page, @NotNull CallBackSub<PagedResponse<MsgFansModel>> callback) {
        // Paged follower notifications, as MsgFansModel items.
        Observable observable = HttpMethods.getInstance().getHttpApi().getFansMsg(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取评论消息
     */
    public static void getCommentsMsg(int page, @NotNull CallBackSub<PagedResponse<MsgCommentsModel>> callback) {
        // Paged comment notifications, as MsgCommentsModel items.
        Observable observable = HttpMethods.getInstance().getHttpApi().getCommentsMsg(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取atme消息
     */
    public static void getAtMe(@NotNull CallBackSub<List<MsgAtModel>> callback) {
    }

    /**
     * At我的
     */
    public static void getAtsMsg(int page, @NotNull CallBackSub<PagedResponse<MsgAtModel>> callback) {
        // The paged mention list, as MsgAtModel items.
        Observable observable = HttpMethods.getInstance().getHttpApi().getAtsMsg(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 话题列表
     */
    public static void getTopicList(int page, @NotNull CallBackSub<PagedResponse<TagModel>> callback) {
        // A paged list of TagModel topics.
        Observable observable = HttpMethods.getInstance().getHttpApi().getTopicList(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 朋友列表
     */
    public static void getFriends(int page, @NotNull CallBackSub<PagedResponse<UserInfo>> callback) {
        // The user's friends, paged as UserInfo.
        Observable observable = HttpMethods.getInstance().getHttpApi().getFriends(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 帖子收藏列表
     */
    public static void getArticleCollection(int page, @NotNull CallBackSub<PagedResponse<ArticleModel>> callback) {
        // No user id here: the collection always belongs to the signed-in user.
        Observable observable = HttpMethods.getInstance().getHttpApi().getArticleCollection(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 帖子点赞列表
     */
    public static void getArticleLike(int page, Integer userId, @NotNull CallBackSub<PagedResponse<ArticleModel>> callback) {
        // The literal "feed" is passed as the type argument; getMomentsLike passes "moment" to its
        // own endpoint.
        Observable observable = HttpMethods.getInstance().getHttpApi().getArticleLike(userId, "feed", page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 萌圈点赞列表
     */
    public static void getMomentsLike(int page, Integer userId, @NotNull CallBackSub<PagedResponse<MomentsModel>> callback) {
        // Same shape as getArticleLike, with the type string "moment" and MomentsModel items.
        Observable observable = HttpMethods.getInstance().getHttpApi().getMomentsLike(userId, "moment", page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 搜索帖子
     */
    public static void doSearchArticleResult(String keyword, int page, @NotNull CallBackSub<PagedResponse<ArticleModel>> callback) {
        // keyword and page go through in the same order as the wrapper.
        Observable observable = HttpMethods.getInstance().getHttpApi().doSearchArticleResult(keyword, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 搜索活动
     */
    public static void doSearchPartyResult(String keyword, int page, @NotNull CallBackSub<PagedResponse<PartyModel>> callback) {
        // Same search contract for parties, returning PartyModel pages.
        Observable observable = HttpMethods.getInstance().getHttpApi().doSearchPartyResult(keyword, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 搜索萌圈
     */
    public static void doSearchMomentsResult(String keyword, int page, @NotNull CallBackSub<PagedResponse<MomentsModel>> callback) {
        // Same search contract for moments.
        Observable observable = HttpMethods.getInstance().getHttpApi().doSearchMomentsResult(keyword, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 添加话题
     */
    public static void doAddTopic(TagModel param, @NotNull CallBackSub<TagModel> callback) {
        // The TagModel is sent as the body, and the callback gets a TagModel back.
        Observable observable = HttpMethods.getInstance().getHttpApi().addTopic(param);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 搜索宠物
     */
    public static void doSearchPetsResult(int type, String keyword, int page, @NotNull CallBackSub<PagedResponse<PetTypeModel>> callback) {
        // The wrapper takes (type, keyword, page), but HttpApi takes (keyword, type, page); the
        // types differ, so a wrong order of type and keyword would not compile, but page and type
        // are both ints.
        Observable observable = HttpMethods.getInstance().getHttpApi().doSearchPetsResult(keyword, type, page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取宠物好友
     */
    public static void getPetsFriends(int petId, @NotNull CallBackSub<List<UserInfo>> callback) {
        // Maps onto the getMyPetFamilyFriends endpoint.
        Observable observable = HttpMethods.getInstance().getHttpApi().getMyPetFamilyFriends(petId);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 取消宠物好友
     */
    public static void cancelPetsFriend(int petId, int userId, @NotNull CallBackSub<Object> callback) {
        // Both ids are needed: the pet and the user to remove from it.
        Observable observable = HttpMethods.getInstance().getHttpApi().cancelPetsFriend(petId, userId);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取会员信息
     */
    public static void getMembersInfo(@NotNull CallBackSub<MembersInfo> callback) {
        // Membership info for the signed-in user; it takes no arguments.
        Observable observable = HttpMethods.getInstance().getHttpApi().getMembersInfo();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取积分历史
     *
     * @param page
     */
    public static void getPointsHistory(int page, @NotNull CallBackSub<PagedResponse<PointModel>> callback) {
        // Paged points history as PointModel items.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPointsHistory(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取排行榜
     */
    public static void getRanks(@NotNull CallBackSub<List<RankModel>> callback) {
        // The full rank list in one response.
        Observable observable = HttpMethods.getInstance().getHttpApi().getRanks();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取kol基本信息
     */
    public static void getKolInfo(@NotNull CallBackSub<KolInfo> callback) {
        // KOL info for the signed-in user.
        Observable observable = HttpMethods.getInstance().getHttpApi().getKolInfo();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 申请成为kol
     */
    public static void doApplyKol(ApplyKolRequest param, @NotNull CallBackSub<Object> callback) {
        // The application is sent as an ApplyKolRequest body.
        Observable observable = HttpMethods.getInstance().getHttpApi().doApplyKol(param);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 每日签到
     */
    public static void doCheckIn(@NotNull CallBackSub<Object> callback) {
        // Takes no arguments; the Object callback only shows success or failure.
        Observable observable = HttpMethods.getInstance().getHttpApi().doCheckIn();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 首页banner
     */
    public static void getBanner(@NotNull CallBackSub<List<BannerModel>> callback) {
        // The banner list in one response.
        Observable observable = HttpMethods.getInstance().getHttpApi().getBanner();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 关注话题
     */
    public static void doTopicFocous(int id, @NotNull CallBackSub<TagDetailResponse> callback) {
        // The response is a TagDetailResponse, so the caller can refresh the topic page from it.
        Observable observable = HttpMethods.getInstance().getHttpApi().doTopicFocous(id);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 取消关注话题
     */
    public static void doTopicUnFocous(int id, @NotNull CallBackSub<TagDetailResponse> callback) {
        // Undo of doTopicFocous, with the same response type.
        Observable observable = HttpMethods.getInstance().getHttpApi().doTopicUnFocous(id);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 评论点赞
     */
    public static void doCommentLike(int id, @NotNull CallBackSub<DoCommentLikeResponse> callback) {
        // The response is a DoCommentLikeResponse, from which the caller can update the comment.
        Observable observable = HttpMethods.getInstance().getHttpApi().doCommentLike(id);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 评论取消点赞
     */
    public static void doCommentUnLike(int id, @NotNull CallBackSub<DoCommentLikeResponse> callback) {
        // Undo of doCommentLike, with the same response type.
        Observable observable = HttpMethods.getInstance().getHttpApi().doCommentUnLike(id);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 邀请宠物家族
     */
    public static void sendPetFrinendInvite(int id, List<Integer> userIds, @NotNull CallBackSub<Object> callback) {
        // The body is a map with exactly two keys, "pet_id" and "user_ids", so an initial capacity
        // of 2 is enough; the id list is put in as given.
        Map<String, Object> params = new HashMap<>(2);
        params.put("pet_id", id);
        params.put("user_ids", userIds);
        Observable observable = HttpMethods.getInstance().getHttpApi().sendPetFriendInvite(params);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 宠物健康记录
     */
    public static void getPetHealth(int id, int page, CallBackSub<PagedResponse<PetHealthModel>> callBackSub) {
        // The wrapper order (id, page) becomes (page, id) for HttpApi; both are ints.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetHealthList(page, id);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 获取官方活动
     */
    public static void getOfficalParty(int id, CallBackSub<PartyModel> callBackSub) {
        // A single party by id.
        Observable observable = HttpMethods.getInstance().getHttpApi().getOfficalParty(id);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 关注官方活动
     */
    public static void doPartyFocus(int id, CallBackSub<PartyModel> callBackSub) {
        // The updated PartyModel comes back, which is useful for refreshing a follow button.
        Observable observable = HttpMethods.getInstance().getHttpApi().doPartyFocus(id);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 取消关注官方活动
     */
    public static void doPartyUnFocus(int id, CallBackSub<PartyModel> callBackSub) {
        // Undo of doPartyFocus, with the same response type.
        Observable observable = HttpMethods.getInstance().getHttpApi().doPartyUnFocus(id);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 官方活动列表
     */
    public static void getOfficalPartys(CallBackSub<List<OfficialPartyModel>> callBackSub) {
        // The full list in one response, with no paging.
        Observable observable = HttpMethods.getInstance().getHttpApi().getOfficalPartys();
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 获取官方活动视频列表
     */
    public static void getOfficalPartyVideos(int id, int page, CallBackSub<PagedResponse<MomentsModel>> callBackSub) {
        // Videos for one party, paged as MomentsModel.
        Observable observable = HttpMethods.getInstance().getHttpApi().getOfficalPartyVideos(id, page);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 获取官方活动吐槽列表
     */
    public static void getOfficalPartyMoments(int id, int page, CallBackSub<PagedResponse<MomentsModel>> callBackSub) {
        // The same paged shape as getOfficalPartyVideos, aimed at the moments endpoint.
        Observable observable = HttpMethods.getInstance().getHttpApi().getOfficalPartyMoments(id, page);
        HttpMethods.getInstance().toSubscribe(observable, callBackSub);
    }

    /**
     * 获取邀请码
     */
    public static void getInviteCode(@NotNull CallBackSub<InviteCodeModel> callback) {
        // The payload is an InviteCodeModel.
        Observable observable = HttpMethods.getInstance().getHttpApi().getInviteCode();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 拉黑用户
     */
    public static void lahei(int userId, @NotNull CallBackSub<Object> callback) {
        // The user id is wrapped in a UserIdRequest body rather than passed on its own.
        Observable observable = HttpMethods.getInstance().getHttpApi().lahei(new UserIdRequest(userId));
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 取消拉黑
     */
    public static void unlahei(int userId, @NotNull CallBackSub<Object> callback) {
        // Undo of lahei, using the same UserIdRequest wrapper.
        Observable observable = HttpMethods.getInstance().getHttpApi().unlahei(new UserIdRequest(userId));
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取黑名单
     */
    public static void getBlackList(@NotNull CallBackSub<List<UserInfo>> callback) {
        // The whole blocked list in one response.
        Observable observable = HttpMethods.getInstance().getHttpApi().getBlackList();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 接受宠物邀请
     */
    public static void acceptInvite(int pet_id, @NotNull CallBackSub<Object> callback) {
        // The status is fixed at 1 in the StatusRequest, so this wrapper can only send that one
        // status.
        Observable observable = HttpMethods.getInstance().getHttpApi().acceptInvite(pet_id, new StatusRequest(1));
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 获取出生提醒
     */
    public static void getPetBirthReminder(@NotNull CallBackSub<List<PetBirthModel>> callback) {
        // The list of PetBirthModel reminders in one response.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetBirthReminder();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 用户参与的话题
     */
    public static void getParticipantTopic(int userId, int page, @NotNull CallBackSub<PagedResponse<TagModel>> callback) {
        // The wrapper order (userId, page) becomes (page, userId); both are ints.
        Observable observable = HttpMethods.getInstance().getHttpApi().getParticipantTopic(page, userId);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 搜索用户参与的话题
     */
    public static void doSearchParticipantTopic(int userId, int page, String keyword, @NotNull CallBackSub<PagedResponse<TagModel>> callback) {
        // The wrapper order (userId, page, keyword) becomes (page, userId, keyword) for HttpApi.
        Observable observable = HttpMethods.getInstance().getHttpApi().doSearchParticipantTopic(page, userId, keyword);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 收藏活动列表
     */
    public static void getPartyCollection(int page, @NotNull CallBackSub<PagedResponse<PartyModel>> callback) {
        // The signed-in user's collected parties, paged as PartyModel.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPartyCollection(page);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }


    /**
     * 解绑
     *
     * @param type
     * @param callback
     */
    public static void unBind(@NotNull String type, @NotNull CallBackSub<Object> callback) {
        // The account type string is wrapped in an UnBindRequest body.
        Observable observable = HttpMethods.getInstance().getHttpApi().unBind(new UnBindRequest(type));
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 提交接种信息
     *
     * @param id
     * @param pet_in_house
     * @param request
     * @param callback
     */
    public static void jiezhong(@Nullable Integer id, Integer pet_in_house, JiezhongRequest request, @NotNull CallBackSub<Object> callback) {
        // A null id is passed through as is, together with pet_in_house and the request body.
        Observable observable = HttpMethods.getInstance().getHttpApi().jiezhong(id, pet_in_house, request);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 计算年龄
     *
     * @param request
     * @param callback
     */
    public static void calcAge(AgeRequest request, @NotNull CallBackSub<String> callback) {
        // The callback is typed String, so the payload is a single text value.
        Observable observable = HttpMethods.getInstance().getHttpApi().calcAge(request);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 帖子分享回调--静默请求
     *
     * @param id
     */
    public static void doFeedshareCallBack(Integer id) {
        // A null id sends nothing; there is no callback to notify either way.
        if (id != null) {
            Observable observable = HttpMethods.getInstance().getHttpApi().doFeedshareCallBack(id);
            // The empty onSuccess makes this a silent request whose result is ignored.
            HttpMethods.getInstance().toSubscribe(observable, new CallBackSub<Object>() {
                @Override
                public void onSuccess(Object result) {

                }

            });
        }
    }

    /**
     * 萌圈分享回调--静默请求
     *
     * @param id
     */
    public static void doMomentshareCallBack(Integer id) {
        // Same silent pattern as doFeedshareCallBack, for moments.
        if (id != null) {
            Observable observable = HttpMethods.getInstance().getHttpApi().doMomentshareCallBack(id);
            // The result is ignored here too.
            HttpMethods.getInstance().toSubscribe(observable, new CallBackSub<Object>() {
                @Override
                public void onSuccess(Object result) {

                }

            });
        }
    }

    /**
     * 获取tab角标
     *
     * @param callback
     */
    public static void getTabRedDot(CallBackSub<MsgNumberResponse> callback) {
        // Shares the MsgNumberResponse payload type with getMsgCenterNumber, but uses the tab
        // badge endpoint.
        Observable observable = HttpMethods.getInstance().getHttpApi().getTabRedDot();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 举报评论
     *
     * @param reason_id
     */
    public static void reportComment(int comment_id, int reason_id, CallBackSub<Object> callback) {
        // Unlike reportMoment and reportFeeds, the caller supplies the callback and shows its own
        // feedback; reason_id is wrapped in a ReportModel.
        Observable observable = HttpMethods.getInstance().getHttpApi().reportComment(comment_id, new ReportModel(reason_id));
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

    /**
     * 删除评论
     *
     * @param comment_id
     */
    public static void deleteComment(int comment_id, CallBackSub<Object> callback) {
        // Deletes by comment id; the Object callback only reports success or failure.
        Observable observable = HttpMethods.getInstance().getHttpApi().deleteComment(comment_id);
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }
    /**
     * 分享邀请
     */
    public static void getInviteShareModel(CallBackSub<ShareModel> callback) {
        // The payload is a ShareModel that the caller uses to share the invite.
        Observable observable = HttpMethods.getInstance().getHttpApi().getInviteShareModel();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }
    /**
     * 萌新
     */
    public static void getNewbieData(CallBackSub<NewbieModel> callback) {
        // Takes no arguments; the payload is a NewbieModel.
        Observable observable = HttpMethods.getInstance().getHttpApi().getNewbieData();
        HttpMethods.getInstance().toSubscribe(observable, callback);
    }

}

/*
 * Declares the app's REST endpoints as a Retrofit interface: Retrofit generates the
 * implementation, and each method's annotation supplies the HTTP verb and a path resolved against
 * a base URL. Path placeholders are filled from @Path arguments, @Query arguments are appended to
 * the URL, and @Body objects are serialized by whatever converter the Retrofit instance was built
 * with. Every method except calGetOthersHomePageByAccid returns an RxJava Observable of
 * BaseResponse<T>, so nothing is sent until the caller subscribes. That one method returns a Call,
 * which sends nothing until it is executed or enqueued. List endpoints take an int page query and
 * return PagedResponse<T>. BASE_URL and BASE_H5_URL are picked by AppConfigLib.net_is_debug once,
 * when the interface's constants are first initialized.
 */
package com.project.mengquan.androidbase.net.netApi;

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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * ClassName: HttpApi
 * Description: retrofit网络访问接口
 */


public interface HttpApi {
    //服务器地址
    String BASE_URL = AppConfigLib.net_is_debug ? "http://dev-api.example/" : "https://api.petapp.example";
    /**
     * Uses the same debug flag as BASE_URL, so both addresses always point at the same
     * environment. As an interface field it is implicitly public static final and is computed once
     * when the interface is initialized, so changing net_is_debug afterwards does not switch it.
     * Both candidate values end with "/", so a relative page path can be appended directly, for
     * example "article?id=5" becomes ".../article?id=5".
     */
    String BASE_H5_URL = AppConfigLib.net_is_debug ? "http://203.0.113.10:8018/" : "https://m.petapp.example/";


    //获取验证码
    @POST("api/send/code")
    Observable<BaseResponse<Object>> getCode(@Body SendCodeRequest params);



    //登录
    @POST("api/login")
    Observable<BaseResponse<LoginResponse>> goLogin(@Body LoginRequest params);

    //微信登录
    @POST("api/auth/wechat")
    Observable<BaseResponse<LoginResponse>> goWxLogin(@Body LoginRequest params);

    //微信绑定
    @POST("api/bind/wechat")
    Observable<BaseResponse<LoginResponse>> goBindWx(@Body LoginRequest params);

    //获取首页banner图
    @GET("api/banners")
    Observable<BaseResponse<List<BannerModel>>> getBanner();

    //绑定手机
    @POST("api/bind/mobile")
    Observable<BaseResponse<LoginResponse>> goBind(@Body LoginRequest params);

    //qq登录
    @POST("api/auth/qq")
    Observable<BaseResponse<LoginResponse>> goQQLogin(@Body QQLoginRequest params);

    //qq绑定
    @POST("api/bind/qq")
    Observable<BaseResponse<LoginResponse>> goBindQQ(@Body QQLoginRequest params);

    //微博登录
    @POST("api/auth/weibo")
    Observable<BaseResponse<LoginResponse>> goWeiboLogin(@Body WeiboLoginRequest params);

    //微博绑定
    @POST("api/bind/weibo")
    Observable<BaseResponse<LoginResponse>> goWeiboBind(@Body WeiboLoginRequest params);

    //上传图片
    @Multipart
    @POST("api/upload/post")
    Observable<BaseResponse<UploadFileResponse>> upLoadFile(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);

    //新添加宠物
    @POST("api/pets")
    Observable<BaseResponse<PetModel>> addPets(@Body AddPetRequest params);
    //获取宠物所有印象
    @GET("api/impressions")
    Observable<BaseResponse<List<ImpressionResponse>>> getPetsImpression();

    //获取宠物的印象
    @GET("api/pets/{id}/impressions")
    Observable<BaseResponse<List<ImpressionResponse>>> getMyPetImpression(@Path("id") int id);

    //    获取某个宠物的家庭信息
    @GET("api/pets/{id}/friends")
    Observable<BaseResponse<List<UserInfo>>> getMyPetFamilyFriends(@Path("id") Integer id);

    //    修改印象
    @PUT("api/pets/{id}/impressions")
    Observable<BaseResponse<Object>> modifyPetsImpression(@Path("id") int id, @Body PetImpressionModifyModel params);

    //    添加新印象
    @POST("api/impressions")
    Observable<BaseResponse<ImpressionResponse>> addPetsImpression(@Body AddPetsImpressionRequest params);

    //搜索记录
    @GET("/api/friends/search")
    Observable<BaseResponse<List<UserInfo>>> searchFriends();

    //    修改宠物信息
    @PUT("/api/pets/{id}")
    Observable<BaseResponse<PetModel>> updatePetInfo(@Path("id") Integer id, @Body PetModel params);

    //    解绑
    @POST("api/user/thirdparty/unbind")
    Observable<BaseResponse<Object>> unBind(@Body UnBindRequest params);

    //    删除宠物
    @DELETE("/api/pets/{id}")
    Observable<BaseResponse<Object>> deletePet(@Path("id") Integer id);

    //发现好友-搜索用户
    @GET("api/user/search")
    Observable<BaseResponse<PagedResponse<UserInfo>>> searchUser(@Query("q") String q, @Query("exact") boolean exact, @Query("page") int page);

    //发现好友-添加好友
    @POST("api/follow/{id}")
    Observable<BaseResponse<Object>> doFollow(@Path("id") int id);

    //发现好友-取消关注好友
    @POST("api/unfollow/{id}")
    Observable<BaseResponse<Object>> doUnFollow(@Path("id") int id);

    //我的信息
    @GET("/api/profile")
    Observable<BaseResponse<UserInfo>> getUserInfo();

    //修改信息
    @PUT("/api/profile")
    Observable<BaseResponse<UserInfo>> updateUserInfo(@Body UserInfo params);

    //搜索用户
    @GET("api/user/search")
    Observable<BaseResponse<PagedResponse<UserInfo>>> doSearchUser(@Query("q") String q, @Query("page") int page);

    //搜索宠物分类
    @GET("api/kinds/search")
    Observable<BaseResponse<PagedResponse<PetTypeModel>>> doSearchPetsResult(@Query("q") String q, @Query("type") int type, @Query("page") int page);


    //我的宠物列表
    @GET("/api/my/pets")
    Observable<BaseResponse<List<PetModel>>> getMyPets();


    //web config poster
    @GET("api/my/invite/share")
    Observable<BaseResponse<ShareModel>> getInviteShareModel();


    //获取我的邀请码
    @GET("/api/my/invite")
    Observable<BaseResponse<InviteCodeModel>> getInviteCode();

    //计算狗龄
    @POST("/api/age")
    Observable<BaseResponse<String>> calcAge(@Body AgeRequest params);

    //获取我的好友邀请
    @GET("api/friends/search")
    Observable<BaseResponse<PagedResponse<UserInfo>>> getFriends(@Query("page") int page);

    //宠物健康记录
    @GET("/api/pets/{id}/healths")
    Observable<BaseResponse<PagedResponse<PetHealthModel>>> getPetHealthList(@Path("id") Integer id, @Query("page") int page);


    //接种
    @PUT("/api/pets/{petId}/healths/{id}")
    Observable<BaseResponse<Object>> jiezhong(@Path("id") Integer id, @Path("petId") Integer petId , @Body JiezhongRequest params);

    //获取他人信息
    @GET("/api/nim/user/{accid}")
    Call<BaseResponse<UserInfo>> calGetOthersHomePageByAccid(@Path("accid") String accid);

    //获取yunx信息
    @GET("/api/nim/info")
    Observable<BaseResponse<NimUserInfo>> getNimUserInfo();

    //注册yunx账号
    @POST("/api/nim/account")
    Observable<BaseResponse<NimUserInfo>> nimRegister();


    //黑名单列表
    @GET("/api/bans")
    Observable<BaseResponse<List<UserInfo>>> getBlackList();
    //拉黑
    @POST("/api/ban/user")
    Observable<BaseResponse<Object>> lahei(@Body UserIdRequest params);

    //脱黑
    @POST("/api/unban/user")
    Observable<BaseResponse<Object>> unlahei(@Body UserIdRequest params);

    //tips
    @GET("/api/pets/{id}/tips")
    Observable<BaseResponse<TipsModel>> getPetTips(@Path("id") Integer id);


    //获取他人信息
    @GET("/api/nim/user/{accid}")
    Observable<BaseResponse<UserInfo>> getOthersHomePageByAccid(@Path("accid") String accid);
    //获取他人信息
    @GET("/api/others/{id}/home")
    Observable<BaseResponse<UserInfo>> getOthersHomePage(@Path("id") Integer id);


    //他人moments
    @GET("/api/others/{userId}/moments")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getOthersMoments(@Path("userId") Integer id, @Query("page") int page);

    //他人的宠物
    @GET("/api/others/{userId}/pets")
    Observable<BaseResponse<List<PetModel>>> getOthersPets(@Path("userId") Integer id);


    //单个宠物
    @GET("/api/pets/{id}")
    Observable<BaseResponse<PetModel>> getPetInfo(@Path("id") Integer id);

    //宠物的monments
    @GET("/api/pets/{id}/moments")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getPetMoments(@Path("id") Integer id, @Query("page") int page);

    //他人的粉丝
    @GET("/api/others/{id}/followers")
    Observable<BaseResponse<PagedResponse<FriendInfo>>> getFans(@Path("id") Integer id, @Query("page") int page);

    //他人的关注
    @GET("/api/others/{id}/followings")
    Observable<BaseResponse<PagedResponse<FriendInfo>>> getFocus(@Path("id") Integer id, @Query("page") int page);

    //my signup folk
    @GET("api/events/{id}/applicants")
    Observable<BaseResponse<PagedResponse<FriendInfo>>> getSignUpPeople(@Path("id") int id, @Query("page") int page);

    //收藏聚拢
    @POST("api/events/{id}/favorite")
    Observable<BaseResponse<PartyModel>> doPartyFocus(@Path("id") Integer id);

    //取消收藏聚拢
    @POST("api/events/{id}/unfavorite")
    Observable<BaseResponse<PartyModel>> doPartyUnFocus(@Path("id") Integer id);

    //宠友圈动态
    @GET("api/moments")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getPetCircle(@Query("page") int page);

    //上传评论
    @POST("api/moments/{id}/comments")
    Observable<BaseResponse> doPetCircleComment(@Path("id") int id, @Body DoCommentRequest params);

    //宠物圈详情
    @GET("api/moments/{id}")
    Observable<BaseResponse<MomentsModel>> getPetCircleDetail(@Path("id") int id);

    //发布动态
    @POST("api/moments")
    Observable<BaseResponse> doPublish(@Body PetCirclePublishRequest params);

    //删除动态
    @DELETE("api/moments/{id}")
    Observable<BaseResponse<Object>> deleteMoment(@Path("id") int id);

    //0点击喜欢动态
    @POST("api/moments/{id}/like")
    Observable<BaseResponse<MomentsModel>> doMomentsLike(@Path("id") int id);

    //取消动态点赞
    @POST("api/moments/{id}/unlike")
    Observable<BaseResponse<MomentsModel>> doMomentsUnLike(@Path("id") int id);

    //动态评论
    @POST("api/moments/{id}/comments")
    Observable<BaseResponse<Object>> doMomentsComment(@Path("id") int id, @Body DoCommentRequest params);

    //评论点赞
    @POST("api/comments/{id}/like")
    Observable<BaseResponse<DoCommentLikeResponse>> doCommentLike(@Path("id") Integer id);

    //评论取消点赞
    @POST("api/comments/{id}/unlike")
    Observable<BaseResponse<DoCommentLikeResponse>> doCommentUnLike(@Path("id") Integer id);

    //删除评论
    @DELETE("api/comments/{id}")
    Observable<BaseResponse<Object>> deleteComment(@Path("id") int id);


    //钱包宠迹
    @GET("api/personal/history")
    Observable<BaseResponse<PagedResponse<PointModel>>> getPointsHistory(@Query("page") int page);

    //饲养专家
    @GET("api/personal/ranks")
    Observable<BaseResponse<List<RankModel>>> getRanks();

    //会员中心
    @GET("api/personal/index")
    Observable<BaseResponse<MembersInfo>> getMembersInfo();

    //申请达人
    @POST("api/personal/apply")
    Observable<BaseResponse<Object>> doApplyKol(@Body ApplyKolRequest params);

    //达人信息
    @GET("api/personal/kol")
    Observable<BaseResponse<KolInfo>> getKolInfo();

    //新手任务
    @GET("api/personal/newbie")
    Observable<BaseResponse<NewbieModel>> getNewbieData();

    //签到
    @POST("api/personal/checkin")
    Observable<BaseResponse<Object>> doCheckIn();

    //首页聚拢
    @GET("api/events")
    Observable<BaseResponse<PagedResponse<PartyModel>>> getPartyList(@Query("page") int page);

    //我收藏的聚拢
    @GET("api/my/favorites?type=event")
    Observable<BaseResponse<PagedResponse<PartyModel>>> getPartyCollection(@Query("page") int page);

    //宠迹聚拢中心
    @GET("api/officialevents")
    Observable<BaseResponse<List<OfficialPartyModel>>> getOfficalPartys();

    //聚拢评论列表
    @GET("api/events/{id}/comments")
    Observable<BaseResponse<PagedResponse<MomentsModel.Comment>>> getPartyComments(@Path("id") int id, @Query("page") int page);

    //聚拢评论
    @POST("api/events/{id}/comments")
    Observable<BaseResponse<Object>> doPartyComments(@Path("id") int id, @Body DoCommentRequest params);

    //官方聚拢信息
    @GET("api/officialevents/{id}")
    Observable<BaseResponse<PartyModel>> getOfficalParty(@Path("id") Integer id);

    //官方聚拢动态
    @GET("api/officialevents/{id}/moments")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getOfficalPartyMoments(@Path("id") Integer id, @Query("page") int page);

    //官方聚拢视频
    @GET("api/officialevents/{id}/videos")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getOfficalPartyVideos(@Path("id") Integer id, @Query("page") int page);

    //专题
    //我参与的话题
    @GET("api/others/{id}/hashtags")
    Observable<BaseResponse<PagedResponse<TagModel>>> getParticipantTopic(@Path("id") int id, @Query("page") int page);

    //我对参与话题的搜索
    @GET("api/others/{id}/hashtags")
    Observable<BaseResponse<PagedResponse<TagModel>>> doSearchParticipantTopic(@Path("id") int id, @Query("page") int page, @Query("q") String q);

    //搜索话题
    @GET("api/hashtag/search")
    Observable<BaseResponse<PagedResponse<TagModel>>> searchTopic(@Query("q") String q, @Query("page") int page);

    //搜索聚拢
    @GET("api/event/search")
    Observable<BaseResponse<PagedResponse<PartyModel>>> doSearchPartyResult(@Query("q") String q, @Query("page") int page);

    //搜索动态
    @GET("api/moment/search")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> doSearchMomentsResult(@Query("q") String q, @Query("page") int page);

    //搜索文章
    @GET("api/feed/search")
    Observable<BaseResponse<PagedResponse<ArticleModel>>> doSearchArticleResult(@Query("q") String q, @Query("page") int page);


    /**
     * Posts the TagModel as the JSON body and decodes the reply into a single TagModel. It shares
     * the path api/hashtags with getTopicList, and only the HTTP verb tells the two apart. Like
     * the other paths without a leading "/", this one resolves under the base URL's own path
     * rather than at the host root.
     */
    @POST("api/hashtags")
    Observable<BaseResponse<TagModel>> addTopic(@Body TagModel params);

    //获取话题列表
    @GET("api/hashtags")
    Observable<BaseResponse<PagedResponse<TagModel>>> getTopicList(@Query("page") int page);

    //话题详情
    @GET("api/hashtags/{id}")
    Observable<BaseResponse<TagDetailResponse>> getTopicDetail(@Path("id") Integer id);

    //话题收藏
    @POST("api/hashtags/{id}/favorite")
    Observable<BaseResponse<TagDetailResponse>> doTopicFocous(@Path("id") Integer id);

    //话题取消收藏
    @POST("api/hashtags/{id}/unfavorite")
    Observable<BaseResponse<TagDetailResponse>> doTopicUnFocous(@Path("id") Integer id);

    //话题动态列表
    @GET("api/hashtags/{id}/moments")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getTopicMoments(@Path("id") Integer id, @Query("page") int page);

    //获取消息中心  新和粉丝的数量红点
    @GET("/api/message/counts")
    Observable<BaseResponse<MsgNumberResponse>> getMsgCenterNumber();

    //获取点赞，关注，评论@消息
    @GET("/api/message/comments")
    Observable<BaseResponse<PagedResponse<MsgCommentsModel>>> getCommentsMsg(@Query("page") int page);

    //获取点赞，关注，评论@消息
    @GET("/api/message/likes")
    Observable<BaseResponse<PagedResponse<MsgLikeModel>>> getLikesMsg(@Query("page") int page);

    //获取点赞，关注，评论@消息
    @GET("/api/message/followers")
    Observable<BaseResponse<PagedResponse<MsgFansModel>>> getFansMsg(@Query("page") int page);

    //获取点赞，关注，评论@消息
    @GET("/api/message/ats")
    Observable<BaseResponse<PagedResponse<MsgAtModel>>> getAtsMsg(@Query("page") int page);

    //获取系统消息
    @GET("/api/message/system")
    Observable<BaseResponse<PagedResponse<MsgSysModel>>> getSysMsg(@Query("page") int page);

    //app 传递finddata
    @GET("/api/friends/settings")
    Observable<BaseResponse<List<FindFriendTag>>> getFriendTags();


    /**
     * Hits the same message-count resource and returns the same MsgNumberResponse type as
     * getMsgCenterNumber, but without the leading "/". Under Retrofit's resolution rules,
     * "/api/..." replaces the whole path of the base URL, while "api/..." is appended after the
     * base URL's last "/". The two therefore reach the same address only while the base URL has no
     * path segment of its own, so check both if a prefix is ever added to BASE_URL.
     */
    @GET("api/message/counts")
    Observable<BaseResponse<MsgNumberResponse>> getTabRedDot();

    //宠物生日提醒
    @GET("api/pet/birthday")
    Observable<BaseResponse<List<PetBirthModel>>> getPetBirthReminder();

    //获取社区的动态
    @GET("api/feeds")
    Observable<BaseResponse<PagedResponse<ArticleModel>>> getFeeds(@Query("page") int page,@Query("sort") String sort);

    //文章详情
    @GET("api/feeds/{id}")
    Observable<BaseResponse<ArticleDetailModel>> getFeedDetail(@Path("id") int id);

    //文章收藏
    @POST("api/feeds/{id}/favorite")
    Observable<BaseResponse<ArticleDetailModel>> doFeedFavorite(@Path("id") int id);

    //文章取消收藏
    @POST("api/feeds/{id}/unfavorite")
    Observable<BaseResponse<ArticleDetailModel>> doFeedUnFavorite(@Path("id") int id);

    //文章点赞
    @POST("api/feeds/{id}/like")
    Observable<BaseResponse<ArticleDetailModel>> doFeedLike(@Path("id") int id);

    //文章取消点赞
    @POST("api/feeds/{id}/unlike")
    Observable<BaseResponse<ArticleDetailModel>> doFeedUnLike(@Path("id") int id);


    //文章评论列表
    @GET("api/feeds/{id}/comments")
    Observable<BaseResponse<PagedResponse<MomentsModel.Comment>>> getFeedDetailComments(@Path("id") int id, @Query("page") int page);

    //上传评论
    @POST("api/feeds/{id}/comments")
    Observable<BaseResponse<Object>> doFeedsComment(@Path("id") int id, @Body DoCommentRequest params);

    //文章收藏列表
    @GET("api/my/favorites?type=feed")
    Observable<BaseResponse<PagedResponse<ArticleModel>>> getArticleCollection(@Query("page") int page);

    //发现所有类型
    @GET("api/kinds")
    Observable<BaseResponse<List<AllPetTypeResponse>>> getAllPetType(@Query("type") int type);

    //发现热门类型
    @GET("api/kinds/hot")
    Observable<BaseResponse<List<PetTypeModel>>> getHotPetType(@Query("type") int type);

    //动态点赞记录
    @GET("api/others/{id}/likes")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getMomentsLike(@Path("id") Integer id, @Query("type") String type, @Query("page") int page);

    //文章点赞记录
    @GET("api/others/{id}/likes")
    Observable<BaseResponse<PagedResponse<ArticleModel>>> getArticleLike(@Path("id") Integer id, @Query("type") String type, @Query("page") int page);

    //精选文章
    @GET("/api/feed/selected/{id}")
    Observable<BaseResponse<PagedResponse<ArticleModel>>> getArticleSelected(@Path("id") Integer id, @Query("page") int page);

    //社区视屏推荐列表
    @GET("api/feed/video")
    Observable<BaseResponse<PagedResponse<ArticleModel>>> getVideoFeeds(@Query("feed_id") int id, @Query("page") int page);

    //视频播放设置
    @PUT("api/profile")
    Observable<BaseResponse<UserInfo>> setVideoPlay(@Body VideoPlayProfile params);

    //宠友圈附近社区
    @GET("api/moment/nearby")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getNearbyCircle(@Query("page") int page,@Query("city") String city);

    //宠友圈附近社区的宠物头像
    @GET("api/moment/nearby/avatars")
    Observable<BaseResponse<List<NearbyCircleAvatarsModel>>> getNearbyCircleAvatars(@Query("city") String city);

    //宠友圈推荐动态
    @GET("api/moment/recommend")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getPetCircleRecommend(@Query("page") int page);

    //新增，举报，动态
    @POST("api/moments/{id}/report")
    Observable<BaseResponse<Object>> reportMoment(@Path("id") int id , @Body ReportModel model);

    //新增，举报，文章
    @POST("api/feeds/{id}/report")
    Observable<BaseResponse<Object>> reportFeeds(@Path("id") int id , @Body ReportModel model);

    //地区
    @GET("api/regions")
    Observable<BaseResponse<List<RegionModel>>> getRegions(@Query("parent_code") String parent_code);


    //新增，举报，评论
    @POST("api/comments/{id}/report")
    Observable<BaseResponse<Object>> reportComment(@Path("id") int id , @Body ReportModel model);

    //给朋友好友打标签
    @PUT("/api/friends/tags")
    Observable<BaseResponse<Object>> setMyFriendTags(@Body FindFriendRequest model);

    //我的标签
    @GET("/api/friends/tags")
    Observable<BaseResponse<List<FindFriendTag>>> getMyFriendTags();

    //帖子分享
    @POST("/api/moments/{id}/share")
    Observable<BaseResponse<Object>> doMomentshareCallBack(@Path("id") Integer id );

    //发现好友标签
    @POST("/api/friends/find")
    Observable<BaseResponse<PagedResponse<UserInfo>>> findFriend( @Query("page") Integer id ,@Body FindFriendRequest model);


    //文章分享
    @POST("/api/feeds/{id}/share")
    Observable<BaseResponse<Object>> doFeedshareCallBack(@Path("id") Integer id );

    //取消宠友
    @DELETE("api/pets/{id}/friends/{userId}")
    Observable<BaseResponse<Object>> cancelPetsFriend(@Path("userId") int userId , @Path("id") int id);

    //邀请宠物家庭
    @POST("/api/invitation/send")
    Observable<BaseResponse<Object>> sendPetFriendInvite(@Body Map body );

    //接受/拒绝宠友邀请
    @POST("/api/invitations/{id}/agree")
    Observable<BaseResponse<Object>> acceptInvite(@Path("id") int id ,@Body StatusRequest model);

}

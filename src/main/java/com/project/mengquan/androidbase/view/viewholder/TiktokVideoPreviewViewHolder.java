/*
 * Binds one ArticleModel video post into a full-screen preview page. onCreateView collects the
 * views once, and setData starts the video through the app's proxy, loads the thumbnail, fills in
 * the author, counts and follow state, and wires the like, follow, share, comment, close and
 * rotate actions. doFeedsLikeAndUnLike chooses like or unlike from the heart's selected state. On
 * success it updates the model, the count text and the host activity's list. The url field is
 * shared between setData and the share listeners.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.common.widget.videoView.CustomVideoView;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.activity.preview.TikTokVideoPreviewActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class TiktokVideoPreviewViewHolder extends BaseViewHolder<ArticleModel> {


    private ImageView ivCancel, ivHead, ivShare, ivLike, ivTransfer;
    private TextView tvName, tvTime, tvFocus, tvContent, tvLike;
    private TextView tvBottomCommentCount, tvBottomShareCount;
    private CustomVideoView videoView;
    private View bottomView;
    /**
     * Video link of the bound post. Both share listeners read it when they fire, not when they are
     * set.
     */
    private String url;
    private Integer commentParentId = null;

    /**
     * Host page, used to finish the preview, change orientation, show warnings and receive like
     * updates. etComment is the page's own comment box, which the send button opens the keyboard
     * for.
     */
    private BaseActivity activity;
    private EditText etComment;

    public TiktokVideoPreviewViewHolder(BaseActivity activity, EditText etComment) {
        super(activity);
        this.activity = activity;
        this.etComment = etComment;
    }

    @Override
    public void onCreateView() {

        // With a translucent status bar, the header is sized to exactly the status-bar height so
        // the content below starts under the bar. Without translucency the layout's own size
        // stays.
        if (CommonUtils.supportTranslucent()) {
            View header = findViewById(R.id.lib_layout_header_preview);
            if (header != null) {
                ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
                layoutParams.height = QMUIDisplayHelper.getStatusBarHeight(getContext());
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                header.setLayoutParams(layoutParams);
            }
        }


        bottomView = findViewById(R.id.view_bottom);
        // Both counters are looked up inside the bottom bar, so that layout must contain them.
        tvBottomCommentCount = (TextView) bottomView.findViewById(R.id.tv_bottom_comment_count);
        tvBottomShareCount = (TextView) bottomView.findViewById(R.id.tv_bottom_share_count);
        ivCancel = findViewById(R.id.iv_cancel);
        ivHead = findViewById(R.id.iv_head_portrait);
        tvName = findViewById(com.huantansheng.easyphotos.R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        ivShare = findViewById(R.id.iv_title_more_preview);
        tvFocus = findViewById(R.id.tv_focus);
        ivLike = findViewById(R.id.iv_like);
        tvLike = findViewById(R.id.tv_bottom_like_count);
        videoView = (CustomVideoView) findViewById(R.id.video);
        // The caption and the rotate button sit inside the video player's own layout, hence the
        // lookups on videoView rather than on the root.
        tvContent = videoView.findViewById(R.id.tv_content);
        ivTransfer = videoView.findViewById(R.id.iv_transfer);

    }

    @Override
    public void setData(final ArticleModel model, final int flatPosition) {
        // Only the first item of the first content group is used as the video. A post without it
        // gets an empty source instead, and no thumbnail is loaded.
        if (model.content != null && model.content.size() > 0
                && model.content.get(0).get(0) != null && model.content.get(0).get(0).file != null) {

            ArticleModel.ContentItem videoItem = model.content.get(0).get(0);
            // Kept in the field: the share sheet below saves the video from it.
            url = String.valueOf(videoItem.file.link);
            // Playback goes through the proxy URL from AppApplication.getProxy, while the share
            // sheet gets the original link.
            String proxyUrl = AppApplication.getProxy(getContext()).getProxyUrl(url);
            videoView.setUp(proxyUrl, "视频");
            Glide.with(getContext()).asBitmap().load(String.valueOf(videoItem.file.thumbnail)).into(videoView.thumbImageView);
            // Short clips hide the player's toolbar: a duration of 45 hides it, while 60 or more
            // shows it.
            if (model.content.get(0).get(0).file.duration < 60) {
                videoView.hideToolBar();
            } else {
                videoView.showToolBar();
            }
        } else {
            videoView.setUp("", "视频");

        }
        if (model != null) {
            if (model.user != null) {
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.goUserHome(getContext(), model.user.id);
                    }
                });

                if (model.body != null) {
                    // The body is run through the app's spannable builder and then flattened with
                    // toString, so only its text, and none of its styling, reaches the caption.
                    tvContent.setText(CommonUtils.getSpannableStringBuilder(getContext(), model.body).toString());
                }
                ivHead.setImageURI(CommonUtils.getImgUri(model.user.avatar));
                tvName.setText(String.valueOf(model.user.name));
                tvTime.setText(String.valueOf(model.created));
                ivLike.setSelected(model.is_like);
                // A zero count shows a fixed label instead of the number: 0 likes shows the label,
                // while 12 shows "12". The comment and share counters follow the same rule.
                tvLike.setText(model.likes_count == 0 ? "赞" : ("" + model.likes_count));
                tvBottomCommentCount.setText(model.comments_count == 0 ? "评论" : ("" + model.comments_count));
                tvBottomShareCount.setText(model.shares_count == 0 ? "分享" : ("" + model.shares_count));
                ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doFeedsLikeAndUnLike(flatPosition, model, model.id);
                    }
                });


                // The follow button appears only when a user is logged in and the post belongs to
                // someone else. In every other case it is hidden.
                if (AppConfigLib.getUserInfo() != null && !AppConfigLib.getUserInfo().id.equals(model.user.id)) {
                    tvFocus.setVisibility(View.VISIBLE);
                    // Selected marks the not-yet-followed state. The follow call receives tvFocus
                    // along with the author id.
                    tvFocus.setSelected(!model.is_follow);
                    tvFocus.setText(model.is_follow ? "已关注" : "关注");
                    tvFocus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.doFollowAndUnFollow(activity, model.user.id, tvFocus);
                        }
                    });
                } else {
                    if (AppConfigLib.getUserInfo() != null && AppConfigLib.getUserInfo().id.equals(model.user.id)) {
                        tvFocus.setVisibility(View.GONE);
                    } else {
                        tvFocus.setVisibility(View.GONE);
                    }


                }
            }


            // A PreviewModel copy of the post, with type 1, feeds the share sheet, and both share
            // entry points use this same copy.
            PreviewModel previewModel = new PreviewModel();
            previewModel.momentsContent = model.body;
            previewModel.user = model.user;
            previewModel.share = model.share;
            previewModel.type = 1;
            previewModel.id = model.id;
            previewModel.is_follow = model.is_follow;
            previewModel.is_like = model.is_like;
            previewModel.created = model.created;
            previewModel.likes_count = model.likes_count;
            previewModel.comments_count = model.comments_count;
            previewModel.shares_count = model.shares_count;


            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //分享
                    ShareUtils.showArticleShareDialog(activity, previewModel, url, 1);
                }
            });
            bottomView.findViewById(R.id.ll_bottom_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareUtils.showArticleShareDialog(activity, previewModel, url, 1);
                }
            });
        }

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.doFinish();
            }
        });
        // SCREEN_ORIENTATION 1 marks the landscape state, 0 the portrait state
        ivTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The orientation state lives on the model rather than the holder, so it stays
                // with the post across rebinds.
                if (model.SCREEN_ORIENTATION == 1) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    model.SCREEN_ORIENTATION = 0;


                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    model.SCREEN_ORIENTATION = 1;

                }
            }
        });
        // The bottom bar is set only here, at bind time: landscape hides it and portrait shows it.
        // A rotate tap therefore changes the bar at the next setData call.
        if (model.SCREEN_ORIENTATION == 1) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }


        // Commenting opens the post's detail page and closes this preview.
        findViewById(R.id.ll_bottom_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.goFeedDetail(getContext(), model.id);
                activity.doFinish();
            }
        });
        findViewById(R.id.ll_bottom_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button keeps the preview open and raises the keyboard on the shared
                // comment box, but only when LoginUtils.NoNeedBindPhone returns true.
                if (LoginUtils.NoNeedBindPhone(getContext())) {
                    KeyboardUtil.showKeyboard(etComment);
                }

            }
        });

    }


    /**
     * index is the post's position in the host list and is passed back through updateData. A
     * feedsId of 0 does nothing. The heart's current selected state, not the model's is_like,
     * decides between unlike and like.
     */
    private void doFeedsLikeAndUnLike(final int index, final ArticleModel data, int feedsId) {
        if (feedsId != 0) {
            if (ivLike.isSelected()) {
                //如果这时候取消了点赞
                NetSubscribe.doFeedUnLike(feedsId, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArticleDetailModel> result) {

                        if (result != null && result.getData() != null) {
                            ivLike.setSelected(false);
                            // Pre-decrement followed by assignment lowers the count by exactly
                            // one, e.g. 5 becomes 4. Reaching 0 brings back the label text.
                            data.likes_count = --data.likes_count;

                            // The new count and heart state are then sent to the host activity.
                            // The cast requires a TikTokVideoPreviewActivity, or a
                            // ClassCastException follows.
                            tvLike.setText(data.likes_count == 0 ? "赞" : ("" + data.likes_count));
                            ((TikTokVideoPreviewActivity) activity).updateData(index, data.likes_count, ivLike.isSelected());

                        }
                    }


                    @Override
                    public void onFailure(BaseResponse result) {
                        // On failure nothing local changes; only the server's message is shown.
                        if (activity != null) {
                            activity.showWarning(result.getMsg());
                        }
                    }
                }));


            } else {
                //如果这时候没有点赞，执行点赞操作
                NetSubscribe.doFeedLike(feedsId, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArticleDetailModel> result) {
                        if (result != null && result.getData() != null) {
                            ivLike.setSelected(true);
                            // Mirrors the unlike path: the count rises by one, e.g. 4 becomes 5,
                            // and the host activity is told through updateData.
                            data.likes_count = ++data.likes_count;
                            tvLike.setText(data.likes_count == 0 ? "赞" : ("" + data.likes_count));
                            ((TikTokVideoPreviewActivity) activity).updateData(index, data.likes_count, ivLike.isSelected());

                        }
                    }


                    @Override
                    public void onFailure(BaseResponse result) {
                        if (activity != null) {
                            activity.showWarning(result.getMsg());
                        }
                    }
                }));
            }
        }
    }

    @Override
    public BaseViewHolder<ArticleModel> getInstance() {
        // New holders share this holder's activity and comment box.
        return new TiktokVideoPreviewViewHolder(activity, etComment);
    }


    @Override
    protected int getRootViewId() {

        return R.layout.vh_video_preview_tiktok;
    }

    public static boolean flag;


}

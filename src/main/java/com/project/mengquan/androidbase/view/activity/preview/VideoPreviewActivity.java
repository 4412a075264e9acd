/*
 * Plays a video preview for a moment or feed post and overlays the author's details, like, follow,
 * share and comment controls, plus an inline comment editor with an emoji panel. initView reads
 * the intent extras "url", "thumbnail", "data", "hide" and "isFromDetail", starts playback and
 * wires every listener. The global layout listener, the emoji button and setPanelState share
 * rlPanel, showPanel and dValue to swap between the soft keyboard and the emoji panel under the
 * input bar. Like and comment requests update the counters held in the shared PreviewModel and
 * refresh their labels. The selected state of ivTransfer records whether the video is laid out for
 * landscape.
 */
package com.project.mengquan.androidbase.view.activity.preview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.widget.textview.CommonTextWatcher;
import com.project.mengquan.androidbase.common.widget.videoView.CustomVideoView;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.activity.moments.ChooseAiteFriendActivity;

import java.util.List;

@Route(path = "/app/videopreview")
public class VideoPreviewActivity extends BaseActivity {

    private CustomVideoView videoView;

    public static boolean flag = false;
    /**
     * Post shown in the overlay, read from the "data" extra; it stays null when the extra is
     * absent, and then the author, like, follow and share wiring is skipped.
     */
    private PreviewModel data;
    /**
     * Parent id sent with each comment; this class never assigns it, so comments go out with a
     * null parent.
     */
    private Integer commentParentId = null;
    private ImageView ivTransfer;
    private ImageView ivEmoji;
    private RelativeLayout rlPanel;
    private EditText etComment;
    //评论数量显示
    private TextView tvBottomCommentCount;
    //可见区域底部超出屏幕高度的差值
    private int dValue = 0;
    //是否显示表情框
    private boolean showPanel = false;

    /**
     * Send button; the text watcher enables it only for 1 to 100 characters or when a sticker
     * image is chosen.
     */
    private TextView tvSend;
    /**
     * Playback URL, rewritten through the application proxy unless the "hide" extra is set, and
     * also handed to the share dialog.
     */
    private String url;

    private ImageView ivCancel;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvTime;
    private ImageView ivShare;
    private TextView tvFocus;
    private ImageView ivLike;
    private TextView tvLike;
    private TextView tvContent;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected IBasePresenter getPresenter() {
        // No presenter is used; network calls go straight through NetSubscribe.
        return null;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_preview;
    }

    @Override
    protected void initView() {

        View bottomView = findViewById(R.id.view_bottom);
        tvBottomCommentCount = bottomView.findViewById(R.id.tv_bottom_comment_count);
        tvSend = findViewById(R.id.tv_send);
        etComment = findViewById(R.id.et_content);
        rlPanel = findViewById(R.id.rl_panel);
        ivEmoji = findViewById(R.id.iv_emoji);
        ivCancel = findViewById(R.id.iv_cancel);

        ivHead = findViewById(R.id.iv_head_portrait);
        tvName = findViewById(com.huantansheng.easyphotos.R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        ivShare = findViewById(R.id.iv_title_more_preview);
        tvFocus = findViewById(R.id.tv_focus);
        ivLike = findViewById(R.id.iv_like);
        tvLike = findViewById(R.id.tv_bottom_like_count);
        videoView = findViewById(R.id.video);
        tvContent = videoView.findViewById(R.id.tv_content);
        ivTransfer = videoView.findViewById(R.id.iv_transfer);
        videoView.hideToolBar();

        // The "hide" extra strips the social chrome (avatar, follow, share, bottom bar) and also
        // skips the proxy rewrite below.
        boolean isFromDetail = getIntent().getBooleanExtra("hide", false);
        if (isFromDetail) {
            ivHead.setVisibility(View.GONE);
            tvFocus.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }

        // String.valueOf turns a missing extra into the text "null" rather than a null reference.
        url = String.valueOf(getIntent().getStringExtra("url"));
        if (!isFromDetail) {
            url = AppApplication.getProxy(this).getProxyUrl(url);
        }

        videoView.setUp(url, "视频");
        videoView.startVideo();
        // The thumbnail extra is loaded into the player's thumb view, which shows before the first
        // frame renders.
        Glide.with(this).load(String.valueOf(getIntent().getStringExtra("thumbnail"))).into(videoView.thumbImageView);

        data = (PreviewModel) getIntent().getSerializableExtra("data");

        if (data != null) {
            if (data.user != null) {
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Router.goUserHome(getContext(), data.user.id);
                    }
                });

                // Moment text takes precedence over article content; both are flattened to plain
                // strings for the caption.
                if (data.momentsContent != null) {
                    tvContent.setText(CommonUtils.getSpannableStringBuilder(getContext(), data.momentsContent).toString());
                } else if (data.articleContent != null) {
                    // Picks the first paragraph list that has more than one element, or exactly
                    // one element of type 1; later lists are ignored once one matches.
                    for (List<ArticleDetailModel.CircleContent> articleContent : data.articleContent) {
                        if (articleContent.size() > 1) {
                            tvContent.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(), articleContent).toString());
                            break;
                        }
                        if (articleContent.size() == 1 && articleContent.get(0).type == 1) {
                            tvContent.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(), articleContent).toString());
                            break;
                        }
                    }
                }

                ivHead.setImageURI(CommonUtils.getImgUri(data.user.avatar));
                tvName.setText(data.user.name + "");
                tvTime.setText(data.created + "");
                ivLike.setSelected(data.is_like);
                // Counters show their word label instead of a number when zero, e.g. 0 likes shows
                // "赞" and 3 likes shows "3".
                tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                ((TextView) bottomView.findViewById(R.id.tv_bottom_comment_count)).setText(data.comments_count == 0 ? "评论" : data.comments_count + "");
                ((TextView) bottomView.findViewById(R.id.tv_bottom_share_count)).setText(data.shares_count == 0 ? "分享" : data.shares_count + "");

                ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type 0 routes to the moments like endpoints and type 1 to the feed
                        // endpoints; any other type makes the click do nothing.
                        if (data.type == 0){
                            doMomentsLikeAndUnLike(data.id);
                        }
                        else if (data.type == 1){
                            doFeedsLikeAndUnLike(data.id);
                        }
                    }
                });
                // The follow button is only interactive for a logged-in viewer who is not the
                // author; its selected state is the inverse of is_follow.
                if (AppConfigLib.getUserInfo() != null && !AppConfigLib.getUserInfo().id.equals(data.user.id)) {
                    tvFocus.setSelected(!data.is_follow);
                    tvFocus.setText(data.is_follow ? "已关注" : "关注");
                    tvFocus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.doFollowAndUnFollow(getBaseActivity(), data.user.id, tvFocus);
                        }
                    });
                } else {
                    if (AppConfigLib.getUserInfo() != null && AppConfigLib.getUserInfo().id.equals(data.user.id)) {
                        tvFocus.setVisibility(View.GONE);
                    } else {
                        tvFocus.setVisibility(View.GONE);
                    }

                }
            }

            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareUtils.showArticleShareDialog(VideoPreviewActivity.this, data, url,1);
                }
            });

            bottomView.findViewById(R.id.ll_bottom_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareUtils.showArticleShareDialog(VideoPreviewActivity.this, data, url,1);
                }
            });
        }

        // The cancel icon closes the preview through the base class's finish path.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFinish();
            }
        });

        // ivTransfer's selected flag means landscape, so a click requests the opposite
        // orientation; onConfigurationChanged then resizes the player and flips the flag.
        ivTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivTransfer.isSelected()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }
            }
        });

        // Initial sizing mirrors onConfigurationChanged so the player matches the orientation the
        // activity starts in.
        int orientation = CommonUtils.getScreenOrientation(this);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            videoView.setLayoutParams(lp);
            ivTransfer.setSelected(false);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(lp);
            ivTransfer.setSelected(true);
        }

        // Watches every layout pass of the window to detect the soft keyboard opening or closing
        // and move the edit bar (view_edit_pop) above it.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                getGlobalLayoutListener(getWindow().getDecorView(), findViewById(R.id.view_edit_pop)));

        etComment.addTextChangedListener(new CommonTextWatcher(VideoPreviewActivity.this, etComment) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                TextView tvAbove = (TextView) findViewById(R.id.tv_above);
                // Comments are capped at 100 characters: at 105 characters the counter reads "-5"
                // and send is disabled.
                if (s.length() > 100) {
                    if (tvAbove != null) {
                        tvAbove.setVisibility(View.VISIBLE);
                        tvAbove.setText("-" + (s.length() - 100));
                    }
                    tvSend.setEnabled(false);
                } else {
                    if (tvAbove != null) {
                        tvAbove.setVisibility(View.GONE);
                    }
                    // Under the cap, sending is allowed for non-empty text or for an empty text
                    // with a sticker image chosen.
                    tvSend.setEnabled(s.length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });

        /**
         * 表情
         */
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting showPanel before the keyboard change tells the layout listener that the
                // keyboard is being swapped for the panel (or back), so it must not collapse the
                // edit bar on that pass.
                if (rlPanel.getVisibility() == View.GONE) {
                    showPanel = true;
                    KeyboardUtil.hideKeyboard(etComment);
                    setPanelState(true);
                } else {
                    showPanel = true;
                    KeyboardUtil.showKeyboard(etComment);
                    setPanelState(false);
                }
            }
        });

        // Binds the shared emoji helper to this input so emoji taps insert into etComment and the
        // send button reflects sticker choice.
        GlobalOnItemClickManagerUtils.getInstance(getContext()).attachToEditText(etComment);
        GlobalOnItemClickManagerUtils.getInstance(getContext()).attachToEmojiLayout((TextView) findViewById(R.id.tv_send),
                (RelativeLayout) findViewById(R.id.rl_emoji));

        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 102 is the friend picker; onActivityResult appends the chosen names
                // and reopens the keyboard.
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), 102);
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends using the post id from the "data" extra, so this button relies on that
                // extra having been supplied.
                doComment(data.id, commentParentId);
            }
        });

        findViewById(R.id.ll_bottom_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from a detail screen, tapping comment returns RESULT_OK so the
                // caller can focus its own comment box; otherwise it opens the matching detail
                // screen by type and closes the preview.
                if (getIntent().getBooleanExtra("isFromDetail", false)) {
                    setResult(RESULT_OK);
                    finish();
                } else {

                    if (data.type == 0) {
                        Router.goMomentDetail(getContext(), data.id);
                    } else if (data.type == 1) {
                        Router.goFeedDetail(getContext(), data.id);
                    }
                    finish();
                }

            }
        });

        findViewById(R.id.ll_comment_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard opens only when the login helper reports that no phone binding is
                // required.
                if(LoginUtils.NoNeedBindPhone(getContext())) {
                    KeyboardUtil.showKeyboard(etComment);
                }
            }
        });
    }

    /**
     * Derives the keyboard height as the screen height minus the bottom of the visible window
     * frame and pads the edit bar by that amount so it sits just above the keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getContext().getResources()
                        .getDisplayMetrics().heightPixels;
                // Example: screen 1920 px and visible bottom 1100 px give a difference of 820 px,
                // which is taken as the keyboard height.
                int heightDifference = screenHeight - r.bottom;
                // A negative difference means the visible frame reaches past heightPixels; e.g.
                // bottom 2000 on a 1920 screen stores 80 in dValue, which is then added to every
                // later padding.
                if (heightDifference < 0) {
                    dValue = -heightDifference;
                }
                if (heightDifference > 0) {
                    // A changed height means the keyboard just opened or resized: the padding
                    // becomes dValue plus the difference (820 + 80 = 900 in the examples), the
                    // edit row is shown and focused, and the emoji panel is sized to the keyboard
                    // height so the two can swap without a jump.
                    if (contentView.getPaddingBottom() != heightDifference) {
                        contentView.setPadding(0, 0, 0, dValue + heightDifference);
                        findViewById(R.id.view_edittext).setVisibility(View.VISIBLE);
                        etComment.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel, heightDifference);
                    } else {
                        // Keyboard already up with the panel still visible and no pending swap:
                        // the keyboard has taken over, so the panel is hidden.
                        if (rlPanel.getVisibility() == View.VISIBLE && !showPanel) {
                            //隐藏表情
                            setPanelState(false);
                        }
                    }
                } else {
                    // No keyboard: with the panel hidden and the bar still raised, either the user
                    // dismissed the keyboard (restore the layout) or a swap is in progress (just
                    // consume the showPanel flag).
                    if (rlPanel.getVisibility() == View.GONE) {
                        if (contentView.getPaddingBottom() != 0) {
                            if (!showPanel) {
                                //键盘收起，恢复布局
                                contentView.setPadding(0, 0, 0, 0);
                                findViewById(R.id.view_edittext).setVisibility(View.GONE);
                                setPanelState(false);
                                etComment.clearFocus();
                            } else {
                                showPanel = false;
                            }
                        }
                    } else {
                        // The panel is occupying the keyboard's place, so the layout stays raised
                        // and only the swap flag is cleared.
                        showPanel = false;
                    }
                }
            }
        };
    }

    /**
     * Keeps the panel's visibility and the emoji icon's selected state in step; every show or hide
     * in this class goes through here.
     */
    private void setPanelState(boolean visibility) {
        if (visibility) {
            rlPanel.setVisibility(View.VISIBLE);
            ivEmoji.setSelected(true);
        } else {
            rlPanel.setVisibility(View.GONE);
            ivEmoji.setSelected(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gives the player full height with width wrapping; portrait gives full width
        // with height wrapping, and ivTransfer's selected state follows.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(lp);
            ivTransfer.setSelected(true);
        } else {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            videoView.setLayoutParams(lp);
            ivTransfer.setSelected(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video player whenever the activity leaves the foreground.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If the player consumes the back press, the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Toggles the moment like based on the icon's current selected state and adjusts the shared
     * count only when the response carries data.
     */
    private void doMomentsLikeAndUnLike(int momentsId) {
        // An id of -1 is treated as no moment and the click is ignored.
        if (momentsId == -0x01) {
            return;
        }

        if (ivLike.isSelected()) {
            // A loading indicator covers the request; both success and failure hide it before
            // updating the UI.
            showLoading("");
            NetSubscribe.doMomentsUnLike(momentsId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                @Override
                public void onSuccess(BaseResponse<MomentsModel> result) {
                    hideLoading();
                    if (result != null) {
                        MomentsModel data1 = result.getData();
                        if (data1 != null) {
                            ivLike.setSelected(false);
                            // Unliking 1 like drops the count to 0, and the label falls back to
                            // "赞".
                            data.likes_count = --data.likes_count;
                            tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                        }
                    }

                }

                @Override
                public void onFailure(BaseResponse baseResponse) {
                    hideLoading();
                    MqToastHelper.showWarning(getContext(), baseResponse.getMsg());
                }
            }));
        } else {
            showLoading("");
            NetSubscribe.doMomentsLike(momentsId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                @Override
                public void onSuccess(BaseResponse<MomentsModel> result) {
                    hideLoading();
                    if (result != null) {
                        MomentsModel data1 = result.getData();
                        if (data1 != null) {
                            ivLike.setSelected(true);
                            data.likes_count = ++data.likes_count;
                            tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                        }
                    }

                }

                @Override
                public void onFailure(BaseResponse baseResponse) {
                    hideLoading();
                    MqToastHelper.showWarning(getContext(), baseResponse.getMsg());
                }
            }));
        }
    }

    /**
     * Feed counterpart of the moment toggle; it shows no loading indicator and ignores an id of 0.
     */
    private void doFeedsLikeAndUnLike(int feedId) {
        if (feedId == 0){
            return;
        }

        // The selected state of ivLike is the sole record of whether the viewer has liked the
        // post, so it decides between like and unlike.
        if (ivLike.isSelected()) {
            NetSubscribe.doFeedUnLike(feedId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                @Override
                public void onSuccess(BaseResponse<ArticleDetailModel> result) {
                    if (result != null) {
                        ArticleDetailModel data1 = result.getData();
                        if (data1 != null) {
                            ivLike.setSelected(false);
                            data.likes_count = --data.likes_count;
                            tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                        }
                    }
                }

                @Override
                public void onFailure(BaseResponse baseResponse) {
                    // On failure the icon and count stay unchanged and only the server message is
                    // shown.
                    showWarning(baseResponse.getMsg());
                }
            }));
        } else {
            NetSubscribe.doFeedLike(feedId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                @Override
                public void onSuccess(BaseResponse<ArticleDetailModel> result) {
                    if (result != null) {
                        ArticleDetailModel data1 = result.getData();
                        if (data1 != null) {
                            ivLike.setSelected(true);
                            data.likes_count = ++data.likes_count;
                            tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                        }
                    }

                }

                @Override
                public void onFailure(BaseResponse baseResponse) {
                    showWarning(baseResponse.getMsg());
                }
            }));
        }
    }

    /**
     * Builds a comment request from the input text and any chosen sticker, then posts it to the
     * moment or feed endpoint chosen by data.type.
     */
    private void doComment(int id, Integer parent_id) {
        showLoading("");
        DoCommentRequest request = new DoCommentRequest();
        // A sticker id is attached only while the emoji layout is visible, so a sticker picked and
        // then hidden is not sent.
        if (GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility() == View.VISIBLE) {
            request.sticker_id = GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }
        request.content = CommonUtils.getContentDataList(etComment.getText().toString());
        request.parent_id = parent_id;
        // Type 0 goes to the moments comment endpoint; every other type, not just 1, goes to the
        // feeds endpoint.
        if (data.type == 0) {
            NetSubscribe.doMomentsComment(getContext(), id, request, new CallBackSub<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hideLoading();
                    // Only a non-null response resets the editor and bumps the counter; the toast
                    // is shown in either case.
                    if (data != null) {
                        GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                        initCommentEt();
                        commentAdd();
                    }
                    MqToastHelper.showToast(getContext(),R.string.TOAST_COMMENT);
                }

                @Override
                public void onFailure(BaseResponse baseResponse) {
                    hideLoading();
                    showWarning(baseResponse.getMsg());
                }
            });
        } else {
            NetSubscribe.doFeedsComment(getContext(), id, request, new CallBackSub<Object>() {
                @Override
                public void onSuccess(Object data) {
                    hideLoading();
                    if (data != null) {
                        GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                        initCommentEt();
                        commentAdd();
                    }
                    MqToastHelper.showToast(getContext(),R.string.TOAST_COMMENT);
                }

                @Override
                public void onFailure(BaseResponse baseResponse) {
                    hideLoading();
                    showWarning(baseResponse.getMsg());
                }
            });
        }

    }

    /**
     * Returns the editor to its idle state after a successful comment: panel closed, text cleared,
     * keyboard hidden.
     */
    private void initCommentEt() {
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);

    }

    /**
     * 评论数量增加
     */
    private void commentAdd() {
        // Pre-increments the shared count before showing it, e.g. 4 becomes 5 and shows "5".
        tvBottomCommentCount.setText(++data.comments_count == 0 ? "评论" : data.comments_count + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 102 and 104 append the "friends" extra and 101 and 103 append "topics"; 104 and
        // 103 drop the first "@" or "#" before appending, and every branch reopens the keyboard
        // even when no result came back.
        if (requestCode == 102) {
            if (data != null) {
                // The data parameter here is the result intent and shadows the PreviewModel field
                // of the same name.
                etComment.append(String.valueOf(data.getStringExtra("friends")));
            }
            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 101) {
            if (data != null) {
                etComment.append(String.valueOf(data.getStringExtra("topics")));
            }
            KeyboardUtil.showKeyboard(etComment);

        } else if (requestCode == 104) {
            if (data != null) {
                etComment.append(String.valueOf(data.getStringExtra("friends")).replaceFirst("@", ""));
            }
            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 103) {
            if (data != null) {
                etComment.append(String.valueOf(data.getStringExtra("topics")).replaceFirst("#", ""));
            }
            KeyboardUtil.showKeyboard(etComment);
        }

    }
}

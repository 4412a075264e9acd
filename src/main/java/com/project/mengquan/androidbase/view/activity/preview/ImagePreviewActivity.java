/*
 * Shows a swipeable full-screen gallery of the images passed in the launching Intent. Around it
 * sit a header and a bottom bar for the post the images belong to: author, follow, like, share and
 * comment, plus an inline comment editor with an emoji panel. initView reads the extras, builds
 * one page view per image into a ViewPager and wires the editor listeners; loadData then fills the
 * author details and counters from the PreviewModel. A global layout listener on the decor view
 * compares the visible window frame with the screen height to tell when the soft keyboard opens or
 * closes. Together with the showPanel flag and setPanelState, it keeps the editor's padding,
 * visibility and the emoji panel in step. Like and comment requests go through NetSubscribe and
 * change the shared data counters and their labels only after a successful response.
 */
package com.project.mengquan.androidbase.view.activity.preview;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.widget.textview.CommonTextWatcher;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this route path so it can be opened by path; its inputs are the Intent extras
 * "images", "thumbImages", "data", "index", "hide" and "isFromDetail", read in initView and the
 * bottom comment handler.
 */
@Route(path = "/app/imagepreview")
public class ImagePreviewActivity extends BaseActivity {

    private TextView tvBottomCommentCount;
    private TextView tvCount;
    private ImageView ivCancel;

    private ImageView ivHead; //头像
    private TextView tvName; //用户名
    private TextView tvTime;
    private ImageView ivShare; //分享
    private TextView tvFocus; //关注
    private TextView tvContent;

    private View bottomView;
    private TextView tvLike; // 点赞总数
    private ImageView ivLike; // 点赞

    public static final int ACTION_AITE = 102; // the code onActivityResult reads a picked friend under
    /**
     * The post being previewed, read from the "data" extra. Its type picks the moment (0) or feed
     * (1) endpoints, and the like and comment callbacks change its likes_count and comments_count
     * in place.
     */
    private PreviewModel data;

    private RelativeLayout rlPanel;

    private EditText etComment;
    private TextView tvSend;

    private ImageView ivEmoji;

    /**
     * Sent as parent_id with every comment; nothing in this class assigns it, so comments go out
     * with a null parent.
     */
    private Integer commentParentId = null;

    /**
     * Full-size image URLs, one pager page each; thumbDatas is matched to them by position and
     * drawn in the same page under the full image.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    private ArrayList<String> thumbDatas = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Page views built once in initView; the adapter hands out these same instances, so the page
     * count equals the number of images.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Set on any onPageScrolled and cleared after each onPageSelected, so the last-image toast
     * fires only when a scroll led to the selection.
     */
    private boolean hasScroll = false;
    public static boolean flag = false;
    /**
     * Remembers how far the visible frame extended below the screen height (a negative
     * difference). It is added to the editor padding when the keyboard appears.
     */
    private int dValue = 0;

    /**
     * True right after the emoji button swapped keyboard and panel. The next layout pass then
     * leaves the editor open instead of collapsing it, and clears the flag.
     */
    private boolean showPanel = false;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_imagepreview;
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_preview;
    }

    @Override
    protected void initView() {
        findViewById(R.id.view_hide_toolbar).setOnClickListener(this);
        findViewById(R.id.view_bottom).setOnClickListener(this);
        tvSend = findViewById(R.id.tv_send);
        etComment = findViewById(R.id.et_content);
        rlPanel = findViewById(R.id.rl_panel);
        ivEmoji = findViewById(R.id.iv_emoji);
        tvContent = findViewById(R.id.tv_content);
        tvCount = findViewById(R.id.tv_count);
        ivCancel = findViewById(R.id.iv_cancel);
        ivHead = findViewById(R.id.iv_head_portrait);
        tvName = findViewById(com.huantansheng.easyphotos.R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        ivShare = findViewById(R.id.iv_title_more_preview);
        tvFocus = findViewById(R.id.tv_focus);
        ivLike = findViewById(R.id.iv_like);
        tvLike = findViewById(R.id.tv_bottom_like_count);
        bottomView = findViewById(R.id.view_bottom);
        tvBottomCommentCount = bottomView.findViewById(R.id.tv_bottom_comment_count);
        // "hide" is for previews not tied to a post: it removes the avatar, follow, share and the
        // bottom bar, and also suppresses the last-image toast.
        Bundle bundle = getIntent().getExtras();
        boolean hide = bundle.getBoolean("hide", false);
        dataList = (ArrayList<String>) bundle.getSerializable("images");
        thumbDatas = (ArrayList<String>) bundle.getSerializable("thumbImages");
        data = (PreviewModel) bundle.getSerializable("data");
        if (hide) {
            ivHead.setVisibility(View.GONE);
            tvFocus.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
        //初始化数据
        if (dataList != null && dataList.size() > 0) {
            int index = getIntent().getIntExtra("index", 0);
            if (dataList != null) { //遍历添加数据
                for (int i = 0; i < dataList.size(); i++) {
                    String imagePath = dataList.get(i);
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_preview_photo, viewPager);
                    ImageView imageView = view.findViewById(R.id.imageview);
                    ImageView thumbView = view.findViewById(R.id.image_thumb);
                    // A thumbnail is loaded only where one exists at the same position. Every
                    // thumbnail gets the transition name of the starting image (dataList at
                    // index), not its own URL.
                    if (thumbDatas != null && thumbDatas.size() > i) {
                        Glide.with(this).load(String.valueOf(thumbDatas.get(i))).into(thumbView);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && index < dataList.size()) {
                            ViewCompat.setTransitionName(thumbView, dataList.get(index));
                        }
                    }
                    // Tapping either the full image or its thumbnail closes the preview through
                    // doFinish.
                    Glide.with(this).load(String.valueOf(imagePath)).into(imageView);
                    views.add(view);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doFinish();
                        }
                    });
                    thumbView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doFinish();
                        }
                    });
                }
            }

            // Several images show a "position/total" counter, e.g. index 2 of 5 gives "3/5"; a
            // single image shows a cancel button instead.
            if (dataList.size() != 1) {
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(index + 1 + "/" + dataList.size());
            } else {
                ivCancel.setVisibility(View.VISIBLE);
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doFinish();
                    }
                });
            }
            viewPager = findViewById(R.id.viewpager);
            // Serves the prebuilt views: instantiateItem adds the stored view and returns it as
            // its own key, isViewFromObject compares by identity, and destroyItem only detaches
            // it, so the same view is reused when the page comes back.
            PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return views.size();
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    container.addView(views.get(position));
                    return views.get(position);
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }
            };
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float v, int i1) {
                    hasScroll = true;
                }

                @Override
                public void onPageSelected(int position) {
                    if (dataList.size() != 1) {
                        tvCount.setText(position + 1 + "/" + dataList.size());
                    }
                    // Warns that this is the last image only when a scroll reached the final page
                    // and the preview is not in hide mode.
                    if (position == dataList.size() - 1 && hasScroll && !hide) {
                        MqToastHelper.showToast(R.string.TOAST_IMAGE_LAST);
                    }
                    hasScroll = false;
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            // Runs after the adapter is set so the pager opens directly on the requested image.
            viewPager.setCurrentItem(index);
        }
        // The listener watches the whole window's layout but pads only view_edit_pop, lifting the
        // comment editor above the keyboard.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                getGlobalLayoutListener(getWindow().getDecorView(), findViewById(R.id.view_edit_pop))
        );
        // 评论框内容变化监听
        etComment.addTextChangedListener(new CommonTextWatcher(this, etComment) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                TextView tvAbove = findViewById(R.id.tv_above);
                // The comment limit is 100 characters. Above it, tv_above shows the overflow as a
                // negative count (105 characters gives "-5") and sending is disabled. Otherwise
                // sending is allowed when there is text or a sticker drawable is shown in
                // iv_emoji_image.
                if (editable.length() > 100) {
                    if (tvAbove != null) {
                        tvAbove.setVisibility(View.VISIBLE);
                        tvAbove.setText("-" + (editable.length() - 100));
                    }
                    tvSend.setEnabled(false);
                } else {
                    if (tvAbove != null) {
                        tvAbove.setVisibility(View.GONE);
                    }
                    tvSend.setEnabled(editable.length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });

        // Toggles between the emoji panel and the keyboard. With the panel hidden it hides the
        // keyboard and shows the panel; otherwise it shows the keyboard and hides the panel. Both
        // paths set showPanel so the resulting layout change does not close the editor.
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // The shared manager is attached to this editor and emoji layout; doComment later reads
        // its rlEmoji visibility and currentEmojiId to decide whether a sticker goes with the
        // comment.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        globalOnItemClickManager.attachToEditText(etComment);
        globalOnItemClickManager.attachToEmojiLayout(findViewById(R.id.tv_send), findViewById(R.id.rl_emoji));

        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked friend comes back in onActivityResult under request code 102 and is
                // appended to the comment text.
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), ACTION_AITE);
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComment(data.id, commentParentId);
            }
        });
        // Opened from a detail screen, it returns RESULT_OK and closes. Otherwise it opens the
        // moment (type 0) or feed (type 1) detail before closing; any other type just closes.
        findViewById(R.id.ll_bottom_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().getBooleanExtra("isFromDetail", false)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // 根据 type 判断 是动态或者 主题
                    if (data.type == 0) {
                        Router.goMomentDetail(getContext(), data.id);
                    } else if (data.type == 1) {
                        Router.goFeedDetail(getContext(), data.id);
                    }
                    finish();
                }
            }
        });
        findViewById(R.id.et_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard opens only when LoginUtils.NoNeedBindPhone returns true for the
                // current user.
                if (LoginUtils.NoNeedBindPhone(getContext())) {
                    KeyboardUtil.showKeyboard(etComment);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (data != null) {
            if (data.momentsContent != null) {
                // 动态
                tvContent.setText(CommonUtils.getSpannableStringBuilder(getContext(), data.momentsContent).toString());
            } else if (data.articleContent != null) {
                // 文章
                loop:
                for (List<ArticleDetailModel.CircleContent> list : data.articleContent) {
                    if (list.size() > 1) {
                        tvContent.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(), list).toString());
                        break;
                    }
                    if (list.size() == 1) {
                        // 只有一项时，类型为 1 才使用
                        switch (list.get(0).type) {
                            case 1:
                                tvContent.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(), list).toString());
                                break loop;
                        }
                    }
                }
            }
            // The avatar, name, time, counters and the share, like and follow handlers are all
            // bound only when the post carries a user; without one they keep their layout
            // defaults.
            if (data.user != null) {
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.goUserHome(getContext(), data.user.id);
                    }
                });
                ivHead.setImageURI(CommonUtils.getImgUri(data.user.avatar));
                tvName.setText(String.valueOf(data.user.name));
                tvTime.setText(String.valueOf(data.created));
                ivLike.setSelected(data.is_like);
                // A zero count shows a word label in place of the number. The like callbacks and
                // commentAdd reuse the same rule when they update the labels.
                tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                ((TextView) bottomView.findViewById(R.id.tv_bottom_comment_count)).setText(data.comments_count == 0 ? "评论" : data.comments_count + "");
                ((TextView) bottomView.findViewById(R.id.tv_bottom_share_count)).setText(data.shares_count == 0 ? "分享" : data.shares_count + "");
                bottomView.findViewById(R.id.ll_bottom_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goShare();
                    }
                });
                ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goShare();
                    }
                });
                ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 动态
                        if (data.type == 0) {
                            // Type 0 uses the moment like endpoints and type 1 the feed ones;
                            // other types do nothing on tap.
                            doMomentsLikeAndUnLike(data.id);
                        } else if (data.type == 1) {
                            // 主题
                            doFeedsLikeAndUnLike(data.id);
                        }
                    }
                });
                // The follow button appears only for a logged-in viewer who is not the author. Its
                // selected state is the inverse of is_follow; in every other case it is hidden.
                if (AppConfigLib.getUserInfo() != null && !AppConfigLib.getUserInfo().id.equals(data.user.id)) {
                    tvFocus.setSelected(!data.is_follow);
                    tvFocus.setText(data.is_follow ? "已关注" : "关注");
                    tvFocus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // tvFocus is handed over so the follow helper can update the button
                            // itself; data.is_follow is not changed here.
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
        }
    }

    /**
     * Builds the keyboard watcher. The difference between the display height and the bottom of the
     * visible frame is the space covered from below. For example, heightPixels 2000 with r.bottom
     * 1200 gives 800, so the editor is padded by dValue + 800 and the emoji panel is resized to
     * 800 so switching between keyboard and panel does not jump.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                int heightDifferent = screenHeight - r.bottom;
                // A frame reaching past the screen height is kept as a positive offset, e.g.
                // r.bottom 2100 sets dValue to 100, making a later padding 900 in the example
                // above.
                if (heightDifferent < 0) {
                    dValue = - heightDifferent;
                }
                if (heightDifferent > 0) {
                    // A new keyboard height shows the edit bar, focuses the editor and resizes the
                    // panel. When the padding already matches, a panel that is open without the
                    // emoji button having asked for it is closed.
                    if (contentView.getPaddingBottom() != (heightDifferent)) {
                        contentView.setPadding(0, 0, 0, dValue + heightDifferent);
                        findViewById(R.id.view_edittext).setVisibility(View.VISIBLE);
                        etComment.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel, heightDifferent);
                    } else {
                        if (rlPanel.getVisibility() == View.VISIBLE && !showPanel) {
                            setPanelState(false);
                        }
                    }
                } else {
                    // No keyboard covers the screen. With the panel hidden and padding still
                    // applied, the editor collapses and loses focus, unless showPanel is set, in
                    // which case the flag is consumed once. With the panel open, the flag is just
                    // cleared so the editor stays above the panel.
                    if (rlPanel.getVisibility() == View.GONE) {
                        if (contentView.getPaddingBottom() != 0) {
                            if (!showPanel) {
                                contentView.setPadding(0, 0, 0, 0);
                                findViewById(R.id.view_edittext).setVisibility(View.GONE);
                                setPanelState(false);
                                etComment.clearFocus();
                            } else {
                                showPanel = false;
                            }
                        }
                    } else {
                        showPanel = false;
                    }
                }
            }
        };
        return onGlobalLayoutListener;
    }

    /**
     * Also sets the emoji icon's selected state, so the icon always shows whether the panel is
     * open.
     */
    private void setPanelState(boolean showPanle) {
        if (showPanle) {
            rlPanel.setVisibility(View.VISIBLE);
            ivEmoji.setSelected(true);
        } else {
            rlPanel.setVisibility(View.GONE);
            ivEmoji.setSelected(false);
        }
    }

    // 动态点赞
    private void doMomentsLikeAndUnLike(int momentsId) {
        // Chooses unlike or like from the icon's current selected state, not from data.is_like.
        // The icon and count change only when the response carries data, e.g. 3 likes becomes 4
        // after liking, and 1 becomes 0, shown as the word label, after unliking.
        if (momentsId != -1) {
            if (ivLike.isSelected()) {
                //取消点赞
                NetSubscribe.doMomentsUnLike(momentsId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        if (response != null && response.getData() != null) {
                            // 如果成功，将该字段改变
                            ivLike.setSelected(false);
                            data.likes_count--;
                            tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        // A failure shows the server message and leaves the icon and count
                        // unchanged.
                        MqToastHelper.showWarning(getContext(), response.getMsg());
                    }
                }));
            } else {
                //点赞
                NetSubscribe.doMomentsLike(momentsId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        if (response != null && response.getData() != null) {
                            // 如果成功，将该字段改变
                            ivLike.setSelected(true);
                            data.likes_count++;
                            tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(getContext(), response.getMsg());
                    }
                }));
            }
        }
    }

    // 主题点赞
    private void doFeedsLikeAndUnLike(int feedId) {
        // Same flow as the moment version, with the feed endpoints. The guard here skips an id of
        // 0, whereas moments skip -1.
        if (feedId != 0) {
            if (ivLike.isSelected()) {
                NetSubscribe.doFeedUnLike(feedId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                        if (response != null && response.getData() != null) {
                            // 如果成功，将该字段改变
                            ivLike.setSelected(false);
                            data.likes_count--;
                            tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        showWarning(response.getMsg());
                    }
                }));
            } else {
                //点赞
                NetSubscribe.doFeedLike(feedId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                        if (response != null && response.getData() != null) {
                            ivLike.setSelected(true);
                            data.likes_count++;
                            tvLike.setText(data.likes_count == 0 ? "赞" : data.likes_count + "");
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        showWarning(response.getMsg());
                    }
                }));
            }
        }
    }

    /**
     * Shows a loading indicator until either callback hides it. The sticker id is sent only while
     * the emoji layout is visible, and the text goes through CommonUtils.getContentDataList before
     * sending. Type 0 posts to moments and any other type to feeds.
     */
    private void doComment(int id, Integer parent_id) {
        showLoading("");
        DoCommentRequest postCommentRequest = new DoCommentRequest();
        if (GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility() == View.VISIBLE) {
            postCommentRequest.sticker_id = GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }
        postCommentRequest.content = CommonUtils.getContentDataList(etComment.getText().toString());
        postCommentRequest.parent_id = parent_id;
        if (data.type == 0) {
            NetSubscribe.doMomentsComment(getContext(), id, postCommentRequest, new CallBackSub<Object>() {
                @Override
                public void onSuccess(Object object) {
                    hideLoading();
                    // Only a non-null result clears the sticker, resets the editor and bumps the
                    // comment count; the success toast is shown either way.
                    if (object != null) {
                        GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                        initCommentEt();
                        commentAdd();
                    }
                    MqToastHelper.showToast(getContext(), R.string.TOAST_COMMENT);
                }

                @Override
                public void onFailure(BaseResponse response) {
                    hideLoading();
                    showWarning(response.getMsg());
                }
            });
        } else {
            NetSubscribe.doFeedsComment(getContext(), id, postCommentRequest, new CallBackSub<Object>() {
                @Override
                public void onSuccess(Object object) {
                    hideLoading();
                    if (object != null) {
                        GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                        initCommentEt();
                        commentAdd();
                    }
                    MqToastHelper.showToast(getContext(), R.string.TOAST_COMMENT);
                }

                @Override
                public void onFailure(BaseResponse response) {
                    hideLoading();
                    showWarning(response.getMsg());
                }
            });
        }
    }

    /**
     * Closes the panel, empties the text and hides the keyboard. The layout listener then sees no
     * keyboard and collapses the editor.
     */
    private void initCommentEt() {
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);
    }

    /**
     * Counts the new comment locally instead of reloading the post, applying the same zero-label
     * rule as loadData.
     */
    private void commentAdd() {
        data.comments_count++;
        tvBottomCommentCount.setText(data.comments_count == 0 ? "评论" : data.comments_count + "");
    }

    @Override
    protected IBasePresenter getPresenter() {
        // No presenter; all requests are made directly through NetSubscribe.
        return null;
    }

    /**
     * Shares the post together with the full-size URL of the page currently shown in the pager.
     */
    private void goShare() {
        int index = viewPager.getCurrentItem();
        ShareUtils.showArticleShareDialog(this, data, dataList.get(index), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 请求 @
        if (requestCode == 102) {
            if (data != null) {
                etComment.append(String.valueOf(data.getStringExtra("friends")));
            }
            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 101) {
            // 话题
            if (data != null) {
                etComment.append(String.valueOf(data.getStringExtra("topics")));
            }
            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 104) {
            // @ (移除@符号)
            if (data != null) {
                etComment.append(String.valueOf(data.getStringExtra("friends")).replaceFirst("@", ""));
            }
            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 103) {
            // 话题 (移除#符号)
            if (data != null) {
                etComment.append(String.valueOf(data.getStringExtra("topics")).replaceFirst("#", ""));
            }
            KeyboardUtil.showKeyboard(etComment);
        }
    }
}

/*
 * Shows one article whose id comes from the "id" intent extra, together with its paged comments
 * and a comment box that has an emoji panel. loadData resets the page and sends two independent
 * requests. The detail response goes to showData, which rebuilds the author header, counters,
 * content blocks and hashtags, and binds the send and share buttons. The comment pages go to
 * showComments, which fills the two lists that CommentsAdapter shares with this activity. The
 * like, favorite and comment actions replace the cached model or reload everything. A global
 * layout listener watches how the keyboard changes the visible window height and works with the
 * showPanel flag so that the keyboard and the emoji panel can swap without the input bar
 * collapsing.
 */
package com.project.mengquan.androidbase.view.activity.article;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommentsAdapter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.widget.textview.CommonTextWatcher;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.model.response.PagedResponse;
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
import com.project.mengquan.androidbase.view.dialog.ShareArticleDialog;
import com.project.mengquan.androidbase.view.viewholder.MomentsTagViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The overrides at the end supply the content layout, hide the base title bar, name the header
 * view and give the event name; the presenter is null.
 */
public class ArticleDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private EditText etComment;
    private RelativeLayout rlPanel;
    private ImageView ivEmoji;
    //bottomForGoodBar
    private LinearLayout llLike;
    private LinearLayout llLikeBottom;
    private LinearLayout llFavorite;
    private TextView tvLikeCount;
    private TextView tvFavoriteCount;
    private TextView tvSend;
    private LinearLayout rlShareBottomBar;


    /**
     * Typed as Object for CommonRecyclerAdapter, but the tag click handler casts every item to
     * MomentsModel.Hashtag, so only hashtags may be put here.
     */
    private List<Object> tagList = new ArrayList<>();
    private CommonRecyclerAdapter tagAdapter;
    private RecyclerView commentsRecyclerView;
    /**
     * Flattened comment rows built by CommonUtils.getCommentList from each received page; the
     * positions CommentsAdapter reports index into this list, as onComment's
     * comments.get(position) shows.
     */
    private List<MomentsModel.SubComment> comments = new ArrayList<>();
    /**
     * Raw Comment objects appended page by page; this list and the flattened one are handed to
     * CommentsAdapter by reference, so clearing or appending here followed by notifyDataSetChanged
     * is how the adapter sees new data.
     */
    private List<MomentsModel.Comment> originComments = new ArrayList<>();
    private CommentsAdapter commentsAdapter;
    /**
     * Parent id for the next comment; null means a top-level comment on the article. It is set by
     * onComment and read when send is tapped.
     */
    private Integer commentParentId = null;
    /**
     * Lets onResume skip the reload on the first resume, so the data is not fetched twice on
     * start.
     */
    private boolean isFirst = true;

    private TextView tvHot;
    private TextView tvTitle;
    private LinearLayout llContent;
    private ImageView ivHeadPortrait;
    private ImageView ivHeadPortraitToolbar;
    private TextView tvName;
    private TextView tvNameToolbar;
    private TextView tvFocus;
    private TextView tvFocusToolbar;
    private TextView tvWx;
    private TextView tvEditor;

    /**
     * Extra bottom padding recorded when the visible frame reaches below the display height (a
     * negative difference); it is added to the keyboard height when the input bar is padded up. It
     * stays 0 until that happens.
     */
    private int dValue = 0;
    /**
     * Set by the emoji button so that the next layout pass, caused by the keyboard showing or
     * hiding, is not taken as the user closing the input; the layout listener clears it again.
     */
    private boolean showPanel = false;

    /**
     * One-based comment page. loadData resets it to 1 and load-more increments it before calling
     * requestComment.
     */
    private int page = 1;

    /**
     * Article id read from the intent; -1 means none was given, and then neither loadData nor
     * requestComment sends a request.
     */
    private int id = -1;

    private SmartRefreshLayout smartRefreshLayout;
    @Override
    protected void initView() {
        initToolBar();
        tvHot = findViewById(R.id.tv_hot);

        smartRefreshLayout= findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh is off; the layout is used only for the load-more gesture that pages the
        // comments.
        smartRefreshLayout.setEnableRefresh(false);

        tvTitle = findViewById(R.id.tv_title);
        ivHeadPortrait = findViewById(R.id.iv_head_portrait);
        ivHeadPortraitToolbar = findViewById(R.id.iv_head_portrait_toolbar);
        tvName = findViewById(R.id.tv_name);
        tvNameToolbar = findViewById(R.id.tv_name_toolbar);
        tvFocus = findViewById(R.id.tv_focus);
        tvFocusToolbar = findViewById(R.id.tv_focus_toolbar);

        llContent = findViewById(R.id.ll_content);


        recyclerView = findViewById(R.id.recyclerview);
        etComment = (EditText) findViewById(R.id.et_content);
        rlPanel = (RelativeLayout) findViewById(R.id.rl_panel);

        tvWx = (TextView) findViewById(R.id.tv_wx);
        tvEditor = (TextView) findViewById(R.id.tv_editor);

        //bottomForGoodBar
        llLike = (LinearLayout) findViewById(R.id.ll_like);
        llLikeBottom = (LinearLayout) findViewById(R.id.ll_bottom_like);
        llFavorite = (LinearLayout) findViewById(R.id.ll_favorite);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        tvFavoriteCount = (TextView) findViewById(R.id.tv_favorite_count);
        tvSend = findViewById(R.id.tv_send);
        rlShareBottomBar=findViewById(R.id.ll_bottom_share);
        findViewById(R.id.iv_common_back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Hashtags scroll horizontally in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagAdapter = new CommonRecyclerAdapter(tagList, new MomentsTagViewHolder(getContext()));
        tagAdapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Opens the topic page for the tapped hashtag, using its id.
                Router.goTopic(getContext(), ((MomentsModel.Hashtag) tagList.get(position)).id);
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(tagAdapter);
        //监听键盘的弹出与收回，自定义键盘与表情panel的切换
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(getWindow().getDecorView(), findViewById(R.id.view_edit_pop)));

        // The adapter receives both lists by reference; see the field notes on comments and
        // originComments.
        commentsAdapter = new CommentsAdapter(comments, originComments, getContext());
        commentsAdapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_comment, null));
        // The footer starts hidden; requestComment shows it once the last page has been loaded.
        commentsAdapter.setFooterVisible(false);
        commentsRecyclerView = findViewById(R.id.recyclerview_comments);
        LinearLayoutManager commentslinearLayoutManager = new LinearLayoutManager(getContext());
        commentsRecyclerView.setLayoutManager(commentslinearLayoutManager);
        commentsRecyclerView.setAdapter(commentsAdapter);
        // A position of -1 means a reply to the article itself. Any other position indexes the
        // flattened comments list to pick the user named in the hint.
        CommentsAdapter.OnCommentListener onCommentListener = new CommentsAdapter.OnCommentListener() {
            @Override
            public void onComment(int position, Integer parent_id) {
                // Focus first: the box's focus listener resets the target, which is set after it.
                KeyboardUtil.showKeyboard(etComment);
                commentParentId = parent_id;
                // Example: tapping reply on row 3 sets the hint to "回复@" plus the name of the user
                // of comments.get(3); any -1 call falls back to the default hint string.
                if (position != -1) {
                    etComment.setHint("回复@" + comments.get(position).user.name);
                } else {
                    etComment.setHint(R.string.comment_default_hint);
                }
            }

            @Override
            public void onDeleteSuccess() {
                // After a comment is deleted, the whole screen is reloaded: the detail and the
                // comments from page 1.
                loadData();
            }
        };
        commentsAdapter.setOnCommentListener(onCommentListener);
        // Any focus gain resets the reply target to the article (parent null, default hint). This
        // is why onComment focuses the box before it stores its own parent id.
        findViewById(R.id.et_content).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onCommentListener.onComment(-1, null);
                }
            }
        });
        etComment.addTextChangedListener(new CommonTextWatcher(this, etComment) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                TextView textView = (TextView) findViewById(R.id.tv_above);
                // Limit of 100 characters. For example, 105 characters shows "-5" in tv_above and
                // disables send. At 100 or fewer, send is enabled if there is text or a sticker
                // image is set in iv_emoji_image.
                if (s.length() > 100) {
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("-" + (s.length() - 100));
                    }
                    tvSend.setEnabled(false);
                } else {
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                    tvSend.setEnabled((s.length() > 0) || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });

        ivEmoji = (ImageView) findViewById(R.id.iv_emoji);
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the panel is hidden, the keyboard is hidden and the panel shown; otherwise
                // the keyboard comes back and the panel is hidden. showPanel is raised in both
                // branches so that the layout listener treats the keyboard change as a swap and
                // not as leaving the input.
                if (rlPanel.getVisibility() == View.GONE) {
                    showPanel = true;
                    //隐藏键盘
                    KeyboardUtil.hideKeyboard(etComment);
                    //显示表情panel
                    setPanelState(true);
                } else {
                    showPanel = true;
                    //显示键盘
                    KeyboardUtil.showKeyboard(etComment);
                    //隐藏表情panel
                    setPanelState(false);
                }
            }
        });
        //表情键盘绑定输入框
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        // Emoji grid taps are written into etComment.
        globalOnItemClickManager.attachToEditText(etComment);
        // The selected-sticker container rl_emoji is bound here; doComment adds sticker_id only
        // while rlEmoji is visible.
        globalOnItemClickManager.attachToEmojiLayout((TextView) findViewById(R.id.tv_send), (RelativeLayout) findViewById(R.id.rl_emoji));

        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend picker is started with request code 102; onActivityResult appends its
                // "friends" extra to the comment text.
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), 102);
            }
        });


        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both like buttons call the same method, which decides like versus unlike from
                // llLike's selected state alone.
                doLikeAndUnLike();
            }
        });
        llLikeBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLikeAndUnLike();
            }
        });
        llFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping it sends favorite or unfavorite depending on whether llFavorite is
                // currently selected.
                doFavoriteAndUnFavorite();
            }
        });
        findViewById(R.id.ll_bottom_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.rl_bottom_comment);
                Rect rect=new Rect();
                // The comment header's top on screen, minus the toolbar height, tells whether the
                // comments are already scrolled under the toolbar. For example, a top of 120 with
                // a toolbar of 150 gives -30, so the view jumps back to the top. Otherwise it
                // jumps to the comments, but only when there are any.
                relativeLayout.getGlobalVisibleRect(rect);
                int toolbarHeight=findViewById(R.id.toolbar).getHeight();
                if(rect.top-toolbarHeight<=0)
                    scrollToTop();
                else if(comments.size()>0)
                    scrollToComment();
            }
        });
        // Clicks on the overlay that the layout listener shows while typing are handled by this
        // activity's own listener.
        findViewById(R.id.view_edittext).setOnClickListener(ArticleDetailActivity.this);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page before the request; requestComment calls finishLoadMore on
                // success and on failure, so the loading indicator always stops.
                page++;
                requestComment();
            }
        });
        findViewById(R.id.et_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is shown on tap only when LoginUtils.NoNeedBindPhone returns true.
                if (LoginUtils.NoNeedBindPhone(getContext()))
                    KeyboardUtil.showKeyboard(etComment);
            }
        });
    }

    private void scrollToTop(){
        NestedScrollView scrollView=(NestedScrollView) findViewById(R.id.scrollView);
        AppBarLayout appBarLayout=(AppBarLayout) findViewById(R.id.app_bar_layout);
        // Stops any running nested scroll so it does not fight the jump. The app bar is then
        // expanded without animation and the content is scrolled to 0.
        scrollView.stopNestedScroll();
        appBarLayout.setExpanded(true,false);
        scrollView.scrollTo(0,0);
    }
    private void scrollToComment(){
        NestedScrollView scrollView=(NestedScrollView) findViewById(R.id.scrollView);
        AppBarLayout appBarLayout=(AppBarLayout) findViewById(R.id.app_bar_layout);
        scrollView.stopNestedScroll();
        // Collapses the app bar without animation before scrolling, so the comment header's top
        // offset lands under the toolbar.
        appBarLayout.setExpanded(false,false);
        scrollView.scrollTo(0,findViewById(R.id.rl_bottom_comment).getTop());
    }
    private void initToolBar() {
        // Toolbar height is the x88 dimension plus the status bar height. For example, 88 px plus
        // 24 px gives 112 px, which sizes the toolbar background.
        int titleHeight = CommonUtils.getDimensionPixel(R.dimen.x88) + QMUIDisplayHelper.getStatusBarHeight(getContext());
        View view = findViewById(R.id.iv_top_bg_toolbar);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = titleHeight;
        view.setLayoutParams(params);

        // Pushes the collapsing header content below the toolbar: the top padding is the toolbar
        // height plus x40, with x40 on each side.
        findViewById(R.id.ll_collapsing).setPadding(CommonUtils.getDimensionPixel(R.dimen.x40), titleHeight + CommonUtils.getDimensionPixel(R.dimen.x40), CommonUtils.getDimensionPixel(R.dimen.x40), 0);

        TextView tvTitle = findViewById(R.id.tv_title_text_toolbar);
        ConstraintLayout rlToolbarTitleBar = findViewById(R.id.view_hide_toolbar);
        AppBarLayout bar = findViewById(R.id.app_bar_layout);
        bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // alpha is the fraction of the scroll range used. For example, an offset of -150
                // with a range of 300 gives 0.5. At 0 the large title is opaque and the compact
                // bar is invisible; fully collapsed (1) the reverse holds.
                float alpha = ((float) (-verticalOffset)) / ((float) (appBarLayout.getTotalScrollRange() * 1.0f));
                tvTitle.setAlpha(1 - alpha);
                rlToolbarTitleBar.setAlpha((alpha));
            }
        });
    }

    /**
     * Runs on every layout of the decor view and compares the screen height with the visible frame
     * to follow the keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {

        return new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                //r will be populated with the coordinates of your view that area still visible.
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                final int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                // Example: a screen height of 2000 with a visible bottom of 1200 gives 800, the
                // space the keyboard covers. A value of 0 means no keyboard.
                final int heightDifference = screenHeight - (r.bottom);

                if (heightDifference < 0) {
                    dValue = -heightDifference;
                }
                if (heightDifference > 0) {
                    // When the keyboard height changes, the input bar is lifted by dValue plus
                    // that height, the overlay is shown, focus is taken, and the emoji panel is
                    // resized to the keyboard height so that swapping between the two keeps the
                    // bar in place.
                    if (contentView.getPaddingBottom() != heightDifference) {
                        contentView.setPadding(0, 0, 0, dValue + heightDifference);
                        findViewById(R.id.view_edittext).setVisibility(View.VISIBLE);
                        etComment.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel, heightDifference);
                    } else {
                        // The keyboard is steady here. A still-visible panel means the keyboard
                        // came back over it, so the panel is hidden unless the emoji button caused
                        // this pass.
                        if (rlPanel.getVisibility() == View.VISIBLE && !showPanel) {
                            setPanelState(false);
                        }
                    }

                } else {
                    // No keyboard and no panel while the bar is still lifted means the user
                    // dismissed the input: padding, overlay, panel and focus are reset, unless the
                    // emoji button just hid the keyboard, in which case only the flag is consumed.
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
                        // The emoji panel has taken the keyboard's place, so the lifted padding
                        // stays and only the flag is cleared.
                        showPanel = false;
                    }
                }
            }
        };
    }

    /*
     * 设置panel显示与隐藏
     */
    private void setPanelState(boolean state) {
        // The emoji button's selected state always mirrors whether the panel is visible.
        if (state) {
            rlPanel.setVisibility(View.VISIBLE);
            ivEmoji.setSelected(true);
        } else {
            rlPanel.setVisibility(View.GONE);
            ivEmoji.setSelected(false);
        }
    }

    @Override
    protected void loadData() {
        // Comments restart from page 1 on every load, which makes showComments clear both lists.
        page = 1;
        // The id is read again from the intent on each load. When it is -1, neither request is
        // sent.
        id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            NetSubscribe.getFeedDetail(id, new OnSuccessAndFaultSub<>(
                    new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                        @Override
                        public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                            if (response != null && response.getData() != null) {
                                showData(response.getData());
                            }
                        }

                        @Override
                        public void onFailure(BaseResponse response) {
                            MqToastHelper.showWarning(getContext(), response.getMsg());
                        }
                    }
            ));
            // Sent together with the detail request; the two callbacks are independent, so
            // comments may arrive before the article.
            requestComment();
        }
    }

    private void requestComment() {
        if (id != -1) {
            NetSubscribe.getFeedDetailComments(page, id, new OnSuccessAndFaultSub<>(
                    new OnSuccessAndFaultListener<BaseResponse<PagedResponse<MomentsModel.Comment>>>() {
                        @Override
                        public void onSuccess(BaseResponse<PagedResponse<MomentsModel.Comment>> response) {
                            if (response != null && response.getData() != null && response.getData().data != null) {
                                showComments(response.getData().data);
                                // Example: page 2 of last_page 3 keeps load-more on and hides the
                                // footer; page 3 turns load-more off and shows the footer.
                                smartRefreshLayout.setEnableLoadMore(page<response.getData().last_page);
                                commentsAdapter.setFooterVisible(page>=response.getData().last_page);
                            }
                            // Called even when the response has no data, so the load-more
                            // indicator never stays spinning.
                            smartRefreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onFailure(BaseResponse response) {
                            MqToastHelper.showWarning(getContext(), response.getMsg());
                            smartRefreshLayout.finishLoadMore();
                        }
                    }
            ));
        }
    }

    /**
     * Latest article state. The like and favorite responses replace it, and the share handlers
     * read share and is_favorite from it at click time.
     */
    private ArticleDetailModel articleDetailModel;

    //将解析好的数据进行显示
    private void showData(final ArticleDetailModel response) {
        articleDetailModel = response;
        // Send is bound only here, with this article's id, so tapping it does nothing until the
        // detail has loaded; commentParentId is read at click time.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComment(response.id, commentParentId);
            }
        });
        //点赞
        llLikeBottom.setSelected(response.is_like);
        ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(response.likes_count > 0 ? response.likes_count : "赞"));
        ((TextView) findViewById(R.id.tv_bottom_comment_count)).setText(String.valueOf(response.comments_count > 0 ? response.comments_count : "评论"));
        ((TextView) findViewById(R.id.tv_bottom_share_count)).setText(String.valueOf(response.shares_count > 0 ? response.shares_count : "分享"));
        llLike.setSelected(response.is_like);
        tvLikeCount.setText(String.valueOf(response.likes_count > 0 ? response.likes_count : "赞"));
        tvFavoriteCount.setText(String.valueOf(response.favorites_count > 0 ? response.favorites_count : "收藏"));
        llFavorite.setSelected(response.is_favorite);

        tvTitle.setText(String.valueOf(response.title));
        // Already-followed authors get no follow buttons. Otherwise both buttons are shown and
        // selected, and each passes the author id to doFollow, which hands both views to
        // CommonUtils.
        if (response.is_follow) {
            tvFocus.setVisibility(View.GONE);
            tvFocusToolbar.setVisibility(View.GONE);

        } else {
            tvFocus.setSelected(true);
            tvFocus.setVisibility(View.VISIBLE);
            tvFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.user != null)
                        doFollow(response.user.id);
                }
            });

            tvFocusToolbar.setSelected(true);

            tvFocusToolbar.setVisibility(View.VISIBLE);
            tvFocusToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.user != null)
                        doFollow(response.user.id);
                }
            });
        }
        // The text is set before the checks. An empty tag hides the view, "推广" gets the gray
        // style, and any other value gets the red style.
        tvHot.setText(String.valueOf(response.promoted_tag));
        if (TextUtils.isEmpty(response.promoted_tag)) {
            tvHot.setVisibility(View.GONE);
        } else if ("推广".equals(response.promoted_tag)) {
            tvHot.setTextColor(getContext().getResources().getColor(R.color.black_45));
            tvHot.setBackground(getContext().getResources().getDrawable(R.drawable.bg_round_gray_x3));
        } else {
            tvHot.setTextColor(getContext().getResources().getColor(R.color.hot_color));
            tvHot.setBackground(getContext().getResources().getDrawable(R.drawable.bg_round_red_x3));
        }
        // The avatar and name are mirrored into the toolbar, and both avatars open the author's
        // home page.
        if (response.user != null) {
            ivHeadPortrait.setImageURI(Uri.parse(String.valueOf(response.user.avatar)));
            ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.goUserHome(getContext(), response.user.id);
                }
            });
            ivHeadPortraitToolbar.setImageURI(Uri.parse(String.valueOf(response.user.avatar)));
            ivHeadPortraitToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.goUserHome(getContext(), response.user.id);
                }
            });
            tvName.setText(String.valueOf(response.user.name));
            tvNameToolbar.setText(String.valueOf(response.user.name));
        }
        // The source and editor lines are written only when present; otherwise the views keep the
        // text they already have.
        if (!TextUtils.isEmpty(response.source)) {
            tvWx.setText("来源：" + response.source);
        }
        if (!TextUtils.isEmpty(response.editor)) {
            tvEditor.setText("编辑：" + response.editor);
        }
        ((TextView) findViewById(R.id.tv_time)).setText(String.valueOf(response.created));


        // The content is rebuilt from scratch on each showData, so reloads do not duplicate
        // blocks.
        llContent.removeAllViews();
        // Blocks span the screen minus x80, for example 1080 - 80 = 1000 px.
        int imageWidth = QMUIDisplayHelper.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.x80);
        // Each entry is a list of pieces and is read from index 0, so each entry must hold at
        // least one piece. A multi-piece entry becomes one rich-text paragraph; a single piece is
        // rendered by type: 1 as text, 3 as an image, 4 as a video when it has a file. Other types
        // add nothing.
        for (int i = 0; i < response.content.size(); i++) {
            List<ArticleDetailModel.CircleContent> arrayList = response.content.get(i);
            if (arrayList.size() > 1) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x30));
                textView.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.x9), 1.0f);
                textView.setPadding(0, CommonUtils.getDimensionPixel(R.dimen.x40), 0, 0);
                // The link movement method makes clickable spans in the built text respond to
                // taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(), arrayList));
                llContent.addView(textView);
            } else if (arrayList.get(0).type == 1) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x30));
                textView.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.x10), 1.0f);
                textView.setPadding(0, CommonUtils.getDimensionPixel(R.dimen.x40), 0, 0);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(CommonUtils.getArticleSpannableStringBuilder(getContext(), arrayList));
                llContent.addView(textView);
            } else if (arrayList.get(0).type == 3) {
                // Height keeps the aspect ratio at the block width. For example, an 800 x 600
                // image at 1000 px gives 750 px. A result of 0 falls back to wrap content;
                // otherwise x40 is added because the top padding sits inside the view's height.
                int imageHeight = (int) (arrayList.get(0).height * imageWidth * 1.0f / arrayList.get(0).width);
                final ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                ViewGroup.LayoutParams params;
                if (imageHeight == 0) {
                    params = new LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new LinearLayout.LayoutParams(imageWidth, imageHeight + CommonUtils.getDimensionPixel(R.dimen.x40));
                }
                imageView.setPadding(0, CommonUtils.getDimensionPixel(R.dimen.x40), 0, 0);
                imageView.setLayoutParams(params);
                // The thumbnail is loaded with a placeholder shown until it arrives.
                Glide.with(getContext()).load(String.valueOf(arrayList.get(0).thumbnail)).placeholder(R.drawable.bg_default).into(imageView);
                llContent.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the article's counters and author into the preview model; the
                        // start index comes from CommonUtils.getFindsImagePreviewPosition, which
                        // searches the whole content for this piece.
                        PreviewModel previewModel = new PreviewModel();

                        previewModel.created = response.created;
                        previewModel.likes_count = response.likes_count;
                        previewModel.comments_count = response.comments_count;
                        previewModel.shares_count = response.shares_count;
                        previewModel.user = response.user;
                        previewModel.share = response.share;
                        previewModel.is_follow = response.is_follow;
                        previewModel.is_like = response.is_like;
                        previewModel.id = response.id;
                        previewModel.type = 1;
                        previewModel.articleContent = response.content;

                        Router.goArticleImagePreview(imageView, getBaseActivity(), previewModel, response.content, CommonUtils.getFindsImagePreviewPosition(response.content, arrayList.get(0)));
                    }
                });
            } else if (arrayList.get(0).type == 4 && arrayList.get(0).file != null) {
                // The video preview is sized from the file's dimensions in the same way as images,
                // but with no extra height for the top padding.
                int imageHeight = (int) (arrayList.get(0).file.height * imageWidth * 1.0f / arrayList.get(0).file.width);
                View findView = LayoutInflater.from(getContext()).inflate(R.layout.view_moments_video, null);
                final ImageView ivVideo = findView.findViewById(R.id.iv_video_preview);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivVideo.getLayoutParams();
                params.width = imageWidth;
                params.height = imageHeight;
                ivVideo.setPadding(0, CommonUtils.getDimensionPixel(R.dimen.x40), 0, 0);
                ivVideo.setLayoutParams(params);

                ivVideo.setImageURI(Uri.parse(String.valueOf(arrayList.get(0).thumbnail)));
                llContent.addView(findView);
                // The whole inflated view is clickable and opens the video preview with the
                // piece's link and thumbnail.
                findView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewModel previewModel = new PreviewModel();

                        previewModel.created = response.created;
                        previewModel.likes_count = response.likes_count;
                        previewModel.comments_count = response.comments_count;
                        previewModel.shares_count = response.shares_count;
                        previewModel.user = response.user;
                        previewModel.share = response.share;
                        previewModel.is_follow = response.is_follow;
                        previewModel.is_like = response.is_like;
                        previewModel.id = response.id;
                        previewModel.articleContent = response.content;
                        previewModel.type = 1;
                        Router.goVideoPreview(findView, getBaseActivity(), previewModel, arrayList.get(0).link, arrayList.get(0).thumbnail, true);
                    }
                });
            }
        }

        // Tags are cleared on every load. The adapter is notified only when new tags exist;
        // otherwise the strip and its margin are hidden.
        tagList.clear();
        if (response.hashtags != null && response.hashtags.size() > 0) {
            tagList.addAll(response.hashtags);
            tagAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.marginView).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.marginView).setVisibility(View.GONE);
        }
        findViewById(R.id.iv_title_more_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share.type and share.id are set on the cached model before each dialog, and the
                // current is_favorite is passed in, so the dialog reflects the latest favorite
                // response.
                articleDetailModel.share.type=1;
                articleDetailModel.share.id=response.id;
                ShareUtils.showArticleShareDialog(ArticleDetailActivity.this, articleDetailModel.is_favorite, articleDetailModel.share, new ShareArticleDialog.OnFunctionListener() {
                    @Override
                    public void onFavorite() {
                        doFavoriteAndUnFavorite();
                    }

                    @Override
                    public void onDelete() {

                    }
                });
            }
        });
        rlShareBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom share button opens the same dialog with the same settings as the
                // toolbar button.
                articleDetailModel.share.type=1;
                articleDetailModel.share.id=response.id;
                ShareUtils.showArticleShareDialog(ArticleDetailActivity.this, articleDetailModel.is_favorite, articleDetailModel.share, new ShareArticleDialog.OnFunctionListener() {
                    @Override
                    public void onFavorite() {
                        doFavoriteAndUnFavorite();
                    }

                    @Override
                    public void onDelete() {

                    }
                });
            }
        });
    }

    private void showComments(List<MomentsModel.Comment> response) {
        // Page 1 replaces both lists; later pages append to them.
        if (page == 1) {
            originComments.clear();
            comments.clear();
        }
        originComments.addAll(response);
        // The flattened rows for this page only are appended, so row positions from earlier pages
        // stay stable.
        List<MomentsModel.SubComment> data = CommonUtils.getCommentList(response);
        comments.addAll(data);

        commentsAdapter.notifyDataSetChanged();
        // The empty view depends on the flattened rows, across all loaded pages.
        if (comments.size() == 0) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a fresh layout so the global layout listener runs again after returning to the
        // screen.
        getRootView().requestLayout();
        // Every resume after the first reloads the detail and page 1, for example after returning
        // from a preview or a user page.
        if (!isFirst) {
            loadData();
        } else {
            isFirst = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pickers' results are appended to the comment text and the keyboard is reopened in
        // every listed case. Codes 101 and 102 append the extra as returned; 103 and 104 drop the
        // first '#' or '@' from it.
        if (requestCode == 102) {
            if (data != null) {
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
        // Returning from the preview with RESULT_OK jumps to the comments.
        if (resultCode == RESULT_OK && requestCode == Router.ACTION_PREVIEW_CODE) {
            scrollToComment();
        }
    }

    /**
     * 点赞 取消点赞流程
     */
    private void doLikeAndUnLike() {
        // The id is re-read from the intent, and llLike's selected state chooses unlike or like.
        int id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            if (llLike.isSelected()) {
                NetSubscribe.doFeedUnLike(id, new OnSuccessAndFaultSub<>(
                        new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                            @Override
                            public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                                if (response != null && response.getData() != null) {
                                    // The server's copy replaces the cached model, and both like
                                    // buttons and both count labels are updated from it.
                                    articleDetailModel = response.getData();
                                    llLike.setSelected(false);
                                    llLikeBottom.setSelected(false);
                                    tvLikeCount.setText(String.valueOf(articleDetailModel.likes_count > 0 ? articleDetailModel.likes_count : "赞"));
                                    ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(articleDetailModel.likes_count > 0 ? articleDetailModel.likes_count : "赞"));
                                }

                            }

                            @Override
                            public void onFailure(BaseResponse response) {
                                showWarning(response.getMsg());
                            }
                        }
                ));
            } else {
                NetSubscribe.doFeedLike(id, new OnSuccessAndFaultSub<>(
                        new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                            @Override
                            public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                                if (response != null && response.getData() != null) {
                                    articleDetailModel = response.getData();
                                    llLike.setSelected(true);
                                    llLikeBottom.setSelected(true);
                                    tvLikeCount.setText(String.valueOf(articleDetailModel.likes_count > 0 ? articleDetailModel.likes_count : "赞"));
                                    ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(articleDetailModel.likes_count > 0 ? articleDetailModel.likes_count : "赞"));
                                }

                            }

                            @Override
                            public void onFailure(BaseResponse response) {
                                showWarning(response.getMsg());
                            }
                        }
                ));
            }
        }
    }

    /**
     * 收藏 取消收藏流程
     */
    private void doFavoriteAndUnFavorite() {
        // The id is re-read from the intent, and llFavorite's selected state chooses unfavorite or
        // favorite.
        int id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            if (llFavorite.isSelected()) {
                NetSubscribe.doFeedUnFavorite(id, new OnSuccessAndFaultSub<>(
                        new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                            @Override
                            public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                                if (response != null && response.getData() != null) {
                                    articleDetailModel = response.getData();
                                    llFavorite.setSelected(false);
                                    tvFavoriteCount.setText(String.valueOf(articleDetailModel.favorites_count > 0 ? articleDetailModel.favorites_count : "收藏"));
                                }
                                // This toast is shown on every success, even when the response
                                // carries no data.
                                MqToastHelper.showToast(R.string.TOAST_UNFAVORITE);
                            }

                            @Override
                            public void onFailure(BaseResponse response) {
                                showWarning(response.getMsg());
                            }
                        }
                ));
            } else {
                NetSubscribe.doFeedFavorite(id, new OnSuccessAndFaultSub<>(
                        new OnSuccessAndFaultListener<BaseResponse<ArticleDetailModel>>() {
                            @Override
                            public void onSuccess(BaseResponse<ArticleDetailModel> response) {
                                if (response != null && response.getData() != null) {
                                    articleDetailModel = response.getData();
                                    llFavorite.setSelected(true);
                                    tvFavoriteCount.setText(String.valueOf(articleDetailModel.favorites_count > 0 ? articleDetailModel.favorites_count : "收藏"));
                                }
                                // As with unfavorite, the toast is shown on every success, with or
                                // without data.
                                MqToastHelper.showToast(R.string.TOAST_FAVORITE);
                            }

                            @Override
                            public void onFailure(BaseResponse response) {
                                showWarning(response.getMsg());
                            }
                        }
                ));
            }
        }
    }

    private void doFollow(int id) {
        // Both follow buttons are passed so that CommonUtils can update them together.
        CommonUtils.doFollowAndUnFollow(getBaseActivity(), id, tvFocus, tvFocusToolbar);
    }

    /**
     * 提交评论
     */
    private void doComment(int id, Integer parent_id) {
        // Shows a loading state; both callbacks hide it.
        showLoading("");
        DoCommentRequest doCommentRequest = new DoCommentRequest();
        // The sticker id is sent only while the sticker preview container is visible.
        if (GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility() == View.VISIBLE) {
            doCommentRequest.sticker_id = GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }
        // The comment text is converted to content data by CommonUtils.getContentDataList; a null
        // parent_id posts a top-level comment.
        doCommentRequest.content = CommonUtils.getContentDataList(etComment.getText().toString());
        doCommentRequest.parent_id = parent_id;
        NetSubscribe.doFeedsComment(getContext(), id, doCommentRequest, new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                // On a non-null response the sticker and input are reset and everything is
                // reloaded, so the comment list restarts at page 1.
                if (response != null) {
                    GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                    initCommentEt();
                    loadData();
                }
                // The comment toast is shown whether or not the response was null.
                MqToastHelper.showToast(getContext(), R.string.TOAST_COMMENT);
            }

            @Override
            public void onFailure(BaseResponse response) {
                hideLoading();
                showWarning(response.getMsg());
            }
        });
    }

    private void initCommentEt() {
        // Hides the emoji panel, empties the text and hides the keyboard, leaving the input ready
        // for the next comment.
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);
    }

    private boolean checkComment() {
        // Same condition the text watcher uses to enable send: text is present or a sticker image
        // is set.
        return etComment.getText().length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getContentLayout() {
        // Layout inflated for this screen.
        return R.layout.activity_detail_article;
    }

    @Override
    protected boolean hasTitle() {
        // No base title bar; this screen draws its own toolbar in initToolBar.
        return false;
    }

    @Override
    protected int getTopContentId() {
        // Id of the article header view.
        return R.id.lib_layout_header_article;
    }

    @Override
    protected String getEventName() {
        // Event name for this screen.
        return "feed_index";
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter; the network calls are made directly through NetSubscribe.
        return null;
    }
}

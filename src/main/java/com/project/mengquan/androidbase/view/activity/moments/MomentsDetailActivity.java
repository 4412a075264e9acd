/*
 * Shows one pet-circle moment fetched by the id in the launching intent. The user can like it,
 * follow its author, share or delete it, browse its media and post comments or replies. initView
 * wires the views and listeners once; loadData requests the moment and showData fills the header,
 * media grid, tags and comment list, then rebinds the send and share actions to that result. A
 * global layout listener on the decor view compares the visible window frame with the screen
 * height to tell when the soft keyboard opens or closes, and keeps the comment bar, emoji panel
 * and padding in step. The fields commentParentId, showPanel and keyboardHeight carry state
 * between these listeners, and a successful comment or comment deletion calls loadData again to
 * redraw from server data.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommentsAdapter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.common.widget.textview.CommonTextWatcher;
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
import com.project.mengquan.androidbase.view.dialog.ShareArticleDialog;
import com.project.mengquan.androidbase.view.viewholder.MomentsTagViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 宠圈详情activity
 */
public class MomentsDetailActivity extends BaseActivity {
    public static final int ACTION_AITE = 102; // the code onActivityResult reads a picked friend under
    private ImageView ivHeadPortrait;
    private ImageView ivHeadPortraitToolbar;
    private TextView tvName;
    private TextView tvNameToolbar;
    private TextView tvFocus;
    private TextView tvFocusToolbar;
    private TextView tvContent;
    private RecyclerView recyclerView;
    /**
     * Hashtags of the loaded moment; the list object never changes, so tagAdapter, built over it,
     * sees each refill.
     */
    private List<Object> tagList = new ArrayList<>();
    private CommonRecyclerAdapter tagAdapter;
    private EditText etComment;
    private ImageView ivEmoji;
    private RelativeLayout rlPanel;
    private TextView tvSend;
    /**
     * Size of a negative frame difference seen by the layout listener; zero until the visible
     * frame reaches past the screen height, then added to the bottom padding when the keyboard
     * opens.
     */
    private int keyboardHeight = 0;
    /**
     * Set true by the emoji button before it hides or shows the keyboard, so the next layout pass
     * does not read that frame change as the user closing the input; the layout listener clears it
     * again.
     */
    private boolean showPanel = false;
    /**
     * Flat rows the comments adapter displays, built by CommonUtils.getCommentList from the
     * server's comments; positions passed to onComment index into this list.
     */
    private List<MomentsModel.SubComment> comments = new ArrayList<>();
    /**
     * Comments as received, handed to the adapter along with the flat list; both are cleared and
     * refilled in place on each load so the adapter keeps seeing the same list objects.
     */
    private List<MomentsModel.Comment> originComments = new ArrayList<>();
    /**
     * Parent comment id sent with the next comment; null means a top-level comment. It is set by
     * onComment when the user taps reply or focuses the input.
     */
    private Integer commentParentId = null;
    private CommentsAdapter commentsAdapter;
    private RecyclerView commentsRecyclerView;
    /**
     * Latest moment from the server; read by the like toggle and replaced by the model each like
     * or unlike call returns.
     */
    private MomentsModel petCircleModel;
    private LinearLayout llShareBottomBar;
    private LinearLayout llLikeBottomBar;

    @Override
    protected void initView() {
        initToolBar();
        ivHeadPortrait = findViewById(R.id.iv_head_portrait);
        ivHeadPortraitToolbar = findViewById(R.id.iv_head_portrait_toolbar);
        tvName = findViewById(R.id.tv_name);
        tvNameToolbar = findViewById(R.id.tv_name_toolbar);
        tvFocus = findViewById(R.id.tv_focus);
        tvFocusToolbar = findViewById(R.id.tv_focus_toolbar);
        tvContent = findViewById(R.id.tv_content);
        recyclerView = findViewById(R.id.recyclerview);
        etComment = findViewById(R.id.et_content);
        rlPanel = findViewById(R.id.rl_panel);
        tvFocus = findViewById(R.id.tv_focus);
        tvSend = findViewById(R.id.tv_send);
        llShareBottomBar = findViewById(R.id.ll_bottom_share);
        llLikeBottomBar = findViewById(R.id.ll_bottom_like);
        View backView = findViewById(R.id.iv_common_back_toolbar);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Tags scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagAdapter = new CommonRecyclerAdapter<>(tagList, new MomentsTagViewHolder(getContext()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tagAdapter);

        // Attached to the whole window so it runs on every layout pass, including those caused by
        // the keyboard opening or closing; view_edit_pop is the view whose bottom padding it
        // adjusts.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(getWindow().getDecorView(), findViewById(R.id.view_edit_pop)));


        commentsAdapter = new CommentsAdapter(comments, originComments, getContext());
        commentsAdapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_comment, null));
        commentsRecyclerView = findViewById(R.id.recyclerview_comments);
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        commentsRecyclerView.setAdapter(commentsAdapter);
        // One listener serves both the adapter's reply taps and the comment box's focus handler
        // below.
        final CommentsAdapter.OnCommentListener onCommentListener = new CommentsAdapter.OnCommentListener() {
            @Override
            public void onComment(int position, Integer parentId) {
                // Focus first: the box's focus listener resets the target, which is set after it.
                KeyboardUtil.showKeyboard(etComment);
                commentParentId = parentId;
                // -1 is the value the focus handler passes for a plain comment; any other position
                // names the comment being replied to and puts "回复@" plus its author's name in the
                // hint.
                if (position != -1) {
                    etComment.setHint("回复@" + comments.get(position).user.name);
                } else {
                    etComment.setHint(R.string.comment_default_hint);
                }
            }

            @Override
            public void onDeleteSuccess() {
                // Reloading the whole moment redraws the comment list and counts after a deletion.
                loadData();

            }
        };
        commentsAdapter.setOnCommentListener(onCommentListener);

        // Gaining focus always starts a fresh top-level comment; a reply tap then overrides the
        // target after its own focus call.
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
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                TextView tvWord = (findViewById(R.id.tv_above));
                // For example, 105 characters shows "-5" in tv_above and disables send; at 100 or
                // fewer the counter hides and send is enabled when there is text or a sticker
                // image is loaded in iv_emoji_image.
                int MOST_TEXT_COUNT = 100;
                if (editable.length() > MOST_TEXT_COUNT) {
                    if (tvWord != null) {
                        tvWord.setVisibility(View.VISIBLE);
                        tvWord.setText("-" + (editable.length() - MOST_TEXT_COUNT));
                    }
                    tvSend.setEnabled(false);
                } else {
                    if (tvWord != null) {
                        tvWord.setVisibility(View.GONE);
                    }
                    tvSend.setEnabled(editable.length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });
        ivEmoji = findViewById(R.id.iv_emoji);
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这里的隐藏和弹出跟微信一样(参照微信)
                if (rlPanel.getVisibility() == View.GONE) {
                    // showPanel is raised in both branches so the layout pass caused by the
                    // keyboard change does not undo the panel toggle.
                    showPanel = true;
                    // Opening the panel: the keyboard is hidden and the panel takes its place.
                    KeyboardUtil.hideKeyboard(etComment);
                    setPanelState(true);
                } else {
                    showPanel = true;
                    // Closing the panel: the keyboard comes back into the space the panel used.
                    KeyboardUtil.showKeyboard(etComment);
                    setPanelState(false);
                }
            }
        });

        // Emoji and sticker picks go through a shared instance obtained by context; doComment
        // later reads the sticker id from that same instance.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        globalOnItemClickManager.attachToEditText(etComment);
        globalOnItemClickManager.attachToEmojiLayout(((TextView) findViewById(R.id.tv_send)), (RelativeLayout) findViewById(R.id.rl_emoji));

        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend picker's result comes back through onActivityResult under
                // ACTION_AITE.
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), ACTION_AITE);
            }
        });

        llLikeBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLikeAndUnLike();
            }
        });

        findViewById(R.id.ll_bottom_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelativeLayout relativeLayout = findViewById(R.id.rl_bottom_comment);
                Rect bottomCommentRect = new Rect();
                // Screen position of the comment section header. If its top is no lower than the
                // toolbar height, the section has scrolled under the toolbar and the button
                // returns to the top; otherwise it jumps down to the comments.
                relativeLayout.getGlobalVisibleRect(bottomCommentRect);
                int toolbarHeight = findViewById(R.id.toolbar).getHeight();
                if (bottomCommentRect.top - toolbarHeight <= 0) {//说明隐藏了
                    scrollToTop();

                } else {

                    // With no comments the button does nothing while the section is still in view.
                    if (comments.size() > 0) {
                        scrollToComment();
                    }
                }


            }
        });


        // The activity itself handles taps on the edit bar container.
        findViewById(R.id.view_edittext).setOnClickListener(this);
        findViewById(R.id.et_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard opens only when LoginUtils.NoNeedBindPhone passes for this context.
                if (LoginUtils.NoNeedBindPhone(getContext())) {
                    KeyboardUtil.showKeyboard(etComment);
                }
            }
        });
    }

    private void initToolBar() {


        // Toolbar band height is the x88 dimension plus the status bar height; the top background
        // is resized to exactly that.
        int extraHeight = CommonUtils.getDimensionPixel(R.dimen.x88) + QMUIDisplayHelper.getStatusBarHeight(getContext());
        View topConvent = findViewById(R.id.iv_top_bg_toolbar);
        ViewGroup.LayoutParams topConventParams = topConvent.getLayoutParams();

        topConventParams.height = extraHeight;
        topConvent.setLayoutParams(topConventParams);
        // Header content is pushed down by that band plus x40 and inset by x40 on both sides, so
        // it starts below the overlaid toolbar.
        findViewById(R.id.ll_collapsing).setPadding(CommonUtils.getDimensionPixel(R.dimen.x40), extraHeight + CommonUtils.getDimensionPixel(R.dimen.x40), CommonUtils.getDimensionPixel(R.dimen.x40), 0);

        final TextView tvTitleToolbar = findViewById(R.id.tv_title_text_toolbar);
        final ConstraintLayout constraintLayoutToolbar = findViewById(R.id.view_hide_toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                float totalScrollRange = appBarLayout.getTotalScrollRange();
                float abs = i;
                // The offset runs from 0 when fully expanded to minus the total scroll range when
                // collapsed, so alpha goes from 0 to 1. With a range of 400 and an offset of -100,
                // alpha is 0.25: the title shows at 0.75 and the compact toolbar at 0.25.
                float alpha = -abs / (totalScrollRange * 1.0f);
                tvTitleToolbar.setAlpha(1 - alpha);
                constraintLayoutToolbar.setAlpha(alpha);
            }
        });
    }

    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // 这里就是获取屏幕高度来计算的

                // 获取当前界面可视部分

                Rect r = new Rect();

                // r is the visible window area, which shrinks from the bottom when the keyboard
                // covers it.
                decorView.getWindowVisibleDisplayFrame(r);

                // 获取屏幕的高度

                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;


                // 此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0

                int heightDifference = screenHeight - r.bottom;


                // A negative difference means the visible frame reaches below the reported screen
                // height; its size is kept in keyboardHeight for later padding.
                if (heightDifference < 0) {

                    keyboardHeight = -heightDifference;

                }

                // For example, a screen height of 1920 and a frame bottom of 1200 give 720. The
                // edit pop is padded by 720 plus keyboardHeight, the edit bar is shown, the box is
                // focused and the emoji panel is sized to 720 so it can later stand in for the
                // keyboard.
                if (heightDifference > 0) {

                    // 如果两次高度不一致

                    if (contentView.getPaddingBottom() != heightDifference) {

                        // 将当前的底部高度设置为当前获取的高度

                        contentView.setPadding(0, 0, 0, keyboardHeight + heightDifference);
                        findViewById(R.id.view_edittext).setVisibility(View.VISIBLE);
                        etComment.requestFocus();

                        CommonUtils.resetPanelHeight(rlPanel, heightDifference);
                    } else if (rlPanel.getVisibility() == View.VISIBLE && !showPanel) {
                        // Padding is already set and the keyboard is up while the panel shows with
                        // no pending toggle, so the panel is closed.
                        setPanelState(false);
                    }

                } else {

                    // With the keyboard down, the outcome depends on whether the emoji panel now
                    // fills its place.
                    if (rlPanel.getVisibility() == View.GONE) {


                        if (contentView.getPaddingBottom() != 0) {

                            // A close not caused by the emoji button collapses the input: padding
                            // is removed, the edit bar hidden, the panel closed and focus dropped.
                            if (!showPanel) {

                                contentView.setPadding(0, 0, 0, 0);
                                findViewById(R.id.view_edittext).setVisibility(View.GONE);
                                setPanelState(false);

                                etComment.clearFocus();
                            } else {

                                // 由于底部高度等于0所以回复状态

                                showPanel = false;

                            }
                        }
                    } else {
                        // The panel is open, so the keyboard drop came from the toggle itself and
                        // only the flag is cleared.
                        showPanel = false;
                    }
                }
            }
        };
    }

    /**
     * 设置可视性
     *
     * @param state
     */

    private void setPanelState(boolean state) {

        // true shows the emoji panel and marks the emoji button selected; false hides it and
        // clears the selection.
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
        // A missing "id" extra yields -1, and then no request is made.
        int id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            NetSubscribe.getPetCircleDetail(id, new OnSuccessAndFaultSub<BaseResponse<MomentsModel>>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                @Override
                public void onSuccess(BaseResponse<MomentsModel> response) {
                    // A null response or null data is ignored, and what is already shown stays.
                    if (response != null && response.getData() != null) {
                        showData(response.getData());
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    MqToastHelper.showWarning(getContext(), response.getMsg());
                }
            }));
        }
    }

    private void showData(final MomentsModel response) {
        //看看是不是生日宠圈
        if (response.moment_type == 3) {
            // Birthday moments (moment_type 3) swap the location and text blocks for a birthday
            // card and use the birthday like icon; the pet's gender 0 picks 他, any other value 她.
            // The location row can still be shown again below when an address exists.
            findViewById(R.id.ll_location).setVisibility(View.GONE);
            findViewById(R.id.ll_content).setVisibility(View.GONE);
            findViewById(R.id.view_birth).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.iv_like)).setImageResource(R.drawable.selector_moments_like_birth);
            if (response.pet != null) {
                ((ImageView) findViewById(R.id.iv_pet_head_portrait)).setImageURI(CommonUtils.getImgUri(response.pet.avatar));
                ((TextView) findViewById(R.id.tv_birthday)).setText("今天是" + CommonUtils.formatName(response.pet.name) + "的" + response.pet.age + "岁生日，" + " 祝" + (response.pet.gender == 0 ? "他" : "她") + "生日快乐！");
            }
        }
        // Refilled in place because the comments adapter holds this same list object.
        originComments.clear();
        originComments.addAll(response.comments);
        petCircleModel = response;
        // When likes or comments are zero, the label text is shown instead of a count.
        llLikeBottomBar.setSelected(response.is_like);
        ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(response.likes_count > 0 ? response.likes_count : "赞"));
        ((TextView) findViewById(R.id.tv_bottom_comment_count)).setText(String.valueOf(response.comments_count > 0 ? response.comments_count : "评论"));

        if (response.user != null) {
            // Avatar and name go into both the header and the compact toolbar, and each avatar
            // opens the author's home page.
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
        ((TextView) findViewById(R.id.tv_time)).setText(String.valueOf(response.created));
        // Location shows only when there is a city or a district; with both, it reads city, a
        // space, then district.
        if (response.address != null && (response.address.city != null || response.address.district != null)) {
            findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
            StringBuffer location = new StringBuffer();
            if (response.address.city != null) {
                location.append(response.address.city);
                location.append(" ");
            }
            if (response.address.district != null) {
                location.append(response.address.district);
            }
            ((TextView) (findViewById(R.id.tv_location))).setText(location);
        } else {
            findViewById(R.id.ll_location).setVisibility(View.GONE);
        }
        // Cleared first so an empty body leaves no earlier text behind.
        tvContent.setText("");
        if (response.body != null && response.body.size() != 0) {
            tvContent.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = CommonUtils.getSpannableStringBuilder(getContext(), response.body);
            // LinkMovementMethod makes the clickable spans in the built text respond to taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(spannableStringBuilder);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // Follow buttons appear only when the viewer does not follow the author and either no user
        // is logged in or the logged-in id differs from the author's. Both buttons go to each
        // follow call so they update together.
        if (!response.is_follow && (AppConfigLib.getUserInfo() == null || !AppConfigLib.getUserInfo().id.equals(response.user.id))) {
            tvFocus.setSelected(true);
            tvFocus.setVisibility(View.VISIBLE);

            tvFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.user != null) {
                        CommonUtils.doFollowAndUnFollow(getBaseActivity(), response.user.id, tvFocus, tvFocusToolbar);

                    }
                }
            });

            tvFocusToolbar.setSelected(true);
            tvFocusToolbar.setVisibility(View.VISIBLE);

            tvFocusToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.user != null) {
                        CommonUtils.doFollowAndUnFollow(getBaseActivity(), response.user.id, tvFocus, tvFocusToolbar);

                    }
                }
            });


        } else {
            tvFocus.setVisibility(View.GONE);
            tvFocusToolbar.setVisibility(View.GONE);
        }
        if (response.assets != null) {
            // The asset count picks the column count: 1 uses the sized single layout, 2 and 4 a
            // two-column grid, and 3 and 5 to 9 three columns. Any other count leaves the grid as
            // it was.
            switch (response.assets.size()) {
                case 1:
                    showPic(response, 1);
                    break;
                case 2:
                case 4:
                    showPic(response, 2);
                    break;
                case 9:
                case 8:
                case 7:
                case 6:
                case 5:
                case 3:
                    showPic(response, 3);
                    break;
                default:
                    break;
            }
        }

        // Tags are replaced on each load, and the spacer view follows the tag row's visibility.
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
        comments.clear();
        // getCommentList flattens the server comments into the rows the adapter shows; the empty
        // view appears when that yields none.
        List<MomentsModel.SubComment> commentList = CommonUtils.getCommentList(response.comments);
        comments.addAll(commentList);
        commentsAdapter.notifyDataSetChanged();
        if (comments.size() == 0) {
            findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
        }

        // Bound here because the request needs the loaded moment's id; commentParentId is read at
        // tap time, so a reply target chosen later still applies.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComment(response.id, commentParentId);

            }
        });

        // The bottom bar and the toolbar's more button open the same share dialog.
        llShareBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(response);
            }
        });

        findViewById(R.id.iv_title_more_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(response);
            }
        });


    }

    private void goShare(final MomentsModel response) {
        // The dialog gets the author's id and the share data, and calls onDelete when delete is
        // chosen.
        ShareUtils.showMomentsShareDialog(this, response.user.id,response.share, new ShareArticleDialog.OnFunctionListener() {
            @Override
            public void onDelete() {
                // A successful delete posts MomentDeleteEvent with the moment id on the default
                // EventBus and closes this screen; on failure CallBackSub's own handling runs and
                // the loader is hidden.
                showLoading("");
                NetSubscribe.deleteMoment(response.id, new CallBackSub<Object>(getContext()) {
                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        EventBus.getDefault().post(new MomentDeleteEvent(response.id));
                        finish();
                    }

                    @Override
                    public void onFailure(BaseResponse error) {
                        super.onFailure(error);
                        hideLoading();

                    }
                });
            }

            @Override
            public void onFavorite() {


            }
        });
    }

    /**
     * Builds the media grid; row is the column count chosen by showData and also decides how the
     * cells are sized.
     */
    private void showPic(final MomentsModel response, int row) {
        GridLayout gridLayout = findViewById(R.id.gridlayout);
        if (row == 1) {
            final MomentsModel.Assets assets = response.assets.get(0);
            final ImageView imageView = new SimpleDraweeView(getContext());


            int width = AppConfigLib.getContext().getResources().getDimensionPixelSize(R.dimen.x500);
            // Height keeps the asset's aspect ratio at the x500 width; an asset of 600 by 900 gets
            // a height of 1.5 times that width.
            int itemHeight = (int) (assets.height * width * 1.0 / assets.width);
            boolean fitCenter = false;
            // Images that CommonUtils.isLongImage judges long get a fixed x234 by x416 frame with
            // fit-center scaling. Others taller than x416 are capped at that height, with the
            // width scaled to keep the ratio.
            if (CommonUtils.isLongImage(width, itemHeight)) {
                fitCenter = true;
                itemHeight = CommonUtils.getDimensionPixel(R.dimen.x416);
                width = CommonUtils.getDimensionPixel(R.dimen.x234);
            } else if (itemHeight > CommonUtils.getDimensionPixel(R.dimen.x416)) {
                itemHeight = CommonUtils.getDimensionPixel(R.dimen.x416);
                width = (int) (itemHeight / (assets.height * 1.0) * assets.width);
            }

            gridLayout.setVisibility(View.VISIBLE);
            // Earlier cells are removed because showData runs again on each reload.
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(row);
            // Asset type 2 is shown as a video thumbnail; tapping it opens the video preview with
            // the moment's counts, user, share data and body copied into a PreviewModel.
            if (assets.type == 2) {

                final View videoView = LayoutInflater.from(getContext()).inflate(R.layout.view_moments_video, null);
                final ImageView playIv = videoView.findViewById(R.id.iv_video_preview);
                if (fitCenter)
                    playIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) playIv.getLayoutParams());

                layoutParams.width = width;
                layoutParams.height = itemHeight;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                playIv.setLayoutParams(layoutParams);
                playIv.setImageURI(Uri.parse(String.valueOf(assets.thumbnail)));
                gridLayout.addView(videoView);
                videoView.setOnClickListener(new View.OnClickListener() {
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
                        previewModel.momentsContent = response.body;
                        Router.goVideoPreview(videoView, getBaseActivity(), previewModel, assets.link, assets.thumbnail, true);
                    }
                });

            } else {
                // Any other single asset is shown as one image: Glide loads its thumbnail with a
                // placeholder, and a tap opens the image preview at index 0.
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = width;
                layoutParams.height = itemHeight;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(fitCenter ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(String.valueOf(assets.thumbnail)).placeholder(R.drawable.bg_default).into(imageView);
                gridLayout.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doImageClick(imageView, response, 0);
                    }
                });

            }
        } else {
            int minusSize = row == 2 ? R.dimen.x180 : R.dimen.x188;
            // Cell width is the screen width minus an inset (x180 for two columns, x188 for three)
            // divided by the column count; for example, 1080 px minus 180 px over 2 gives 450 px
            // square cells.
            int width = (int) ((QMUIDisplayHelper.getScreenWidth(AppConfigLib.getContext()) - AppConfigLib.getContext().getResources().getDimensionPixelSize(minusSize)) / (row * 1.0f));
            gridLayout.setVisibility(View.VISIBLE);
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(row);
            for (int i = 0; i < response.assets.size(); i++) {
                final MomentsModel.Assets assets = response.assets.get(i);
                final ImageView imageView = new SimpleDraweeView(getContext());
                // Copied to a final local so the click listener opens the preview at this cell's
                // index.
                final int finalI = i;
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = width;
                layoutParams.height = width;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                // Each cell except the first in its row gets an x8 left gap: odd indices in two
                // columns, and indices not divisible by 3 in three columns.
                if ((row == 2 && i % 2 == 1) || (row == 3 && i % 3 != 0)) {
                    layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.x8);
                }
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(String.valueOf(assets.thumbnail)).placeholder(R.drawable.bg_default).into(imageView);
                gridLayout.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doImageClick(imageView, response, finalI);
                    }
                });
            }
        }
    }

    /**
     * Packs the moment's header data into a PreviewModel of type 0 and opens the image preview
     * over all assets, starting at position and passing the tapped view along.
     */
    private void doImageClick(View imageView, MomentsModel response, int position) {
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
        previewModel.type = 0;
        previewModel.momentsContent = response.body;
        Router.goImagePreview(imageView, getBaseActivity(), previewModel, response.assets, position, true);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_detail_moments;
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_moments;
    }

    @Override
    protected boolean hasTitle() {
        // No standard title bar; this screen uses its own collapsing toolbar set up in
        // initToolBar.
        return false;
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter; the screen calls NetSubscribe directly.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting layout runs the global layout listener again, so keyboard and panel state is
        // re-read on returning to the screen.
        getRootView().requestLayout();
    }

    private void scrollToTop() {
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        // Ongoing nested scrolling is stopped first, then the app bar expands without animation
        // and the view scrolls to 0.
        scrollView.stopNestedScroll();
        appBarLayout.setExpanded(true, false);
        scrollView.scrollTo(0, 0);
    }

    private void scrollToComment() {
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        scrollView.stopNestedScroll();
        // Collapsing the app bar and scrolling to the comment header's top brings the comment
        // section into view.
        appBarLayout.setExpanded(false, false);
        scrollView.scrollTo(0, findViewById(R.id.rl_bottom_comment).getTop());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is ACTION_AITE; 101 and 103 append topics, and 104 appends a friend, with 103 and
        // 104 dropping the first # or @ from the result. The keyboard reopens after any of these
        // four codes, even when no data came back.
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
        // Coming back from a preview with RESULT_OK scrolls to the comments.
        if (resultCode == RESULT_OK && requestCode == Router.ACTION_PREVIEW_CODE) {
            scrollToComment();
        }
    }

    private void doComment(int momentsId, Integer commentParentId) {
        showLoading("");
        DoCommentRequest commentRequest = new DoCommentRequest();
        // CommonUtils.getContentDataList turns the text into the request's content list; a null
        // parent_id makes a top-level comment.
        commentRequest.content = CommonUtils.getContentDataList(etComment.getText().toString());
        commentRequest.parent_id = commentParentId;
        // A sticker id is attached only while the sticker layout is visible.
        if (GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility() == View.VISIBLE) {
            commentRequest.sticker_id = GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }
        NetSubscribe.doMomentsComment(getContext(), momentsId, commentRequest, new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                // Input is cleared and the moment reloaded only when the server returned a body;
                // the toast shows for any success.
                if (response != null) {
                    GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                    initCommentEt();
                    loadData();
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

    private void initCommentEt() {
        // After a sent comment, closes the emoji panel, empties the box and hides the keyboard.
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);

    }

    private void doLikeAndUnLike() {
        // Nothing happens before the first load has set the model.
        if (petCircleModel == null) {
            return;
        }
        int momentsId = petCircleModel.id;
        if (momentsId != -1) {
            // The current is_like chooses between unlike and like; the returned model replaces
            // petCircleModel, so the next tap goes the other way.
            if (petCircleModel.is_like) {
                NetSubscribe.doMomentsUnLike(momentsId, new OnSuccessAndFaultSub<BaseResponse<MomentsModel>>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        if (response != null && response.getData() != null) {
                            petCircleModel = response.getData();
                            llLikeBottomBar.setSelected(false);
                            ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(petCircleModel.likes_count > 0 ? petCircleModel.likes_count : "赞"));

                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(getContext(), response.getMsg());
                    }
                }));
            } else {
                NetSubscribe.doMomentsLike(momentsId, new OnSuccessAndFaultSub<BaseResponse<MomentsModel>>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        if (response != null && response.getData() != null) {
                            petCircleModel = response.getData();
                            llLikeBottomBar.setSelected(true);
                            ((TextView) findViewById(R.id.tv_bottom_like_count)).setText(String.valueOf(petCircleModel.likes_count > 0 ? petCircleModel.likes_count : "赞"));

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

    private boolean checkComment() {
        // True when there is text or a loaded sticker image, the same test the text watcher uses
        // to enable send.
        return etComment.getText().length() > 0 || ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getEventName() {
        // Name this screen reports to BaseActivity.
        return "moment_detail";
    }

}

/*
 * Shows a vertically paged, one-video-per-screen feed that starts from the article passed in the
 * intent and appends further pages fetched by the id extra. The layout manager's page callbacks
 * set currentPosition, trigger the next page fetch near the end of the list and start the player
 * of the visible item. A comment bar posts a comment on the current video with optional sticker,
 * and toggles between the soft keyboard and an emoji panel. A window layout listener tracks
 * keyboard height to pad the input area and size the panel. The showPanel flag coordinates the
 * emoji toggle with that listener.
 */
package com.project.mengquan.androidbase.view.activity.preview;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.recyclerview.ViewPagerLayoutManager;
import com.project.mengquan.androidbase.common.widget.textview.CommonTextWatcher;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.activity.moments.ChooseAiteFriendActivity;
import com.project.mengquan.androidbase.view.viewholder.TiktokVideoPreviewViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TikTokVideoPreviewActivity extends BaseActivity {
    /**
     * Sent as parent_id with each comment posted from the send button; null is passed through as
     * is.
     */
    private Integer commentParentId = null;
    private JzvdStd videoView;      // 视频播放器
    private EditText etComment;
    /**
     * Starts with the single article from the intent, so index 0 is always that item and fetched
     * pages follow it.
     */
    private List<ArticleModel> videosList = new ArrayList<>();
    private ImageView ivEmoji;
    private TextView tvSend, tvBottomCommentCount;
    private RelativeLayout rlPanel;
    private RecyclerView mRecyclerView;

    /**
     * Last requested page number; incremented before each fetch and rolled back on failure, so the
     * first fetch asks for page 1.
     */
    private int page = 0;               // 加载页
    public static boolean flag;

    private CommonRecyclerAdapter<ArticleModel> adapter;
    /**
     * Index of the video on screen; used to pick the article for commenting and the start of the
     * refresh range after loading.
     */
    private int currentPosition = 0;    // 当前播放位置
    /**
     * Magnitude of a negative hidden height seen by the layout listener, added to the bottom
     * padding when the keyboard is up.
     */
    private int dValue = 0;
    /**
     * Set by the emoji toggle so that the next layout pass, caused by the keyboard hiding or
     * showing, does not collapse the input area or the panel.
     */
    private boolean showPanel = false;
    private String url;


    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_preview;
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_video_preview_tiktok;
    }


    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        ivEmoji = (ImageView) findViewById(R.id.iv_emoji);
        tvSend = (TextView) findViewById(R.id.tv_send);
        rlPanel = (RelativeLayout) findViewById(R.id.rl_panel);
        // -1 when the extra is absent; the value is passed unchanged to every page fetch.
        final int id = getIntent().getIntExtra("id", -1);
        ArticleModel data = (ArticleModel) getIntent().getSerializableExtra("data");

        videosList.add(data);
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        adapter = new CommonRecyclerAdapter<>(videosList, new TiktokVideoPreviewViewHolder(this,(EditText) findViewById(R.id.et_content)));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        layoutManager.setOnViewPagerListener(new ViewPagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // 默认第一次自动播放第一个
                startPlay(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                currentPosition = position;
                // 滑动到倒数第二个的时候进行加载
                if (videosList.size() - currentPosition <= 2) {
                    getMoreVideo(id);
                }
                startPlay(position);
            }
        });
        // Fetches the first page right away, alongside the article already in the list.
        getMoreVideo(id);
        etComment = (EditText) findViewById(R.id.et_content);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                getGlobalLayoutListener(getWindow().getDecorView(), findViewById(R.id.view_edit_pop)));
        etComment.addTextChangedListener(new CommonTextWatcher(this, etComment) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                TextView tvAbove = (TextView) findViewById(R.id.tv_above);
                // Over 100 characters the counter shows how many to remove, e.g. 103 characters
                // display "-3", and sending is disabled.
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
                    // Within the limit, sending is allowed when there is text or a sticker image
                    // is shown, so a sticker alone can be sent.
                    tvSend.setEnabled(s.length() > 0 ||
                            ((ImageView) findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });

        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches set showPanel first, because hiding or showing the keyboard
                // triggers a layout pass that would otherwise reset the panel state.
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
        GlobalOnItemClickManagerUtils ins = GlobalOnItemClickManagerUtils.getInstance(getContext());
        ins.attachToEditText(etComment);
        // The send view and emoji layout are registered with the shared helper, whose visible
        // emoji layout and current sticker id doComment later reads.
        ins.attachToEmojiLayout((TextView) findViewById(R.id.tv_send),
                (RelativeLayout) findViewById(R.id.rl_emoji));

        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 102 is handled in onActivityResult by appending the chosen friends
                // to the comment text.
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class),
                        102);
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments on the video currently on screen, using currentPosition from the last
                // page selection.
                doComment(videosList.get(currentPosition).id,commentParentId);
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * 设置表情布局显隐
     *
     * @param show 显示
     */
    private void setPanelState(boolean show) {
        if (show) {
            rlPanel.setVisibility(View.VISIBLE);
            ivEmoji.setSelected(true);
        } else {
            rlPanel.setVisibility(View.GONE);
            ivEmoji.setSelected(false);
        }
    }

    /**
     * Builds a listener that infers the keyboard height from the visible window frame and adjusts
     * contentView padding and the emoji panel to match.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Screen height minus the bottom of the visible frame; positive values mean the
                // keyboard covers that many pixels.
                int hiddenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels - rect.bottom;
                // A negative value means the visible frame reaches below the reported screen
                // height; that excess is kept in dValue and added to the padding later.
                if (hiddenHeight < 0) {
                    dValue = -hiddenHeight;
                }
                if (hiddenHeight > 0) {
                    // A change of keyboard height lifts the input area above it, shows the edit
                    // bar, focuses it and sizes the emoji panel to the keyboard height so
                    // switching to it does not move the layout.
                    if (contentView.getPaddingBottom() != hiddenHeight) {
                        contentView.setPadding(0, 0, 0, dValue + hiddenHeight);
                        findViewById(R.id.view_edittext).setVisibility(View.VISIBLE);
                        etComment.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel, hiddenHeight);
                    } else if (rlPanel.getVisibility() == View.VISIBLE && !showPanel) {
                        setPanelState(false);
                    }
                } else if (rlPanel.getVisibility() == View.GONE) {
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
                    // Keyboard gone but panel visible, i.e. the toggle switched to the panel, so
                    // the flag is cleared for later passes.
                    showPanel = false;
                }
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(params);
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            videoView.setLayoutParams(params);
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
        // Pauses the current player when the screen goes to the background.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Lets the player consume back first; the activity closes only if it did not.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void doComment(int id, Integer parent_id) {
        showLoading("");
        DoCommentRequest request = new DoCommentRequest();
        // The sticker is attached only while the emoji layout is visible, so a hidden selection is
        // not sent.
        if (GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility() == View.VISIBLE) {
            request.sticker_id = GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }
        request.content = CommonUtils.getContentDataList(etComment.getText().toString());
        request.parent_id = parent_id;

        NetSubscribe.doFeedsComment(getContext(), id, request, new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                // The input is reset and the count bumped only when the server returns a body; the
                // toast is shown in both cases.
                if (response != null) {
                    GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                    initCommentEt();
                    commentAdd();
                }
                MqToastHelper.showToast(getContext(),R.string.TOAST_COMMENT);
            }

            @Override
            public void onFailure(BaseResponse response) {
                hideLoading();
                showWarning(response.getMsg());
            }
        });
    }

    /**
     * Closes the emoji panel, clears the text and hides the keyboard after a successful comment.
     */
    private void initCommentEt() {
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);
    }

    /**
     * 评论数
     */
    private void commentAdd() {
        ArticleModel model = videosList.get(currentPosition);
        // Counts up locally rather than refetching; the label is updated only when
        // tvBottomCommentCount has been set, and shows the word for comments only when the count
        // is 0.
        model.comments_count += 1;
        if (tvBottomCommentCount != null) {
            tvBottomCommentCount.setText(model.comments_count == 0 ? "评论" : "" + model.comments_count);
        }
    }

    /**
     * 获取更多文章列表
     */
    private void getMoreVideo(int id) {
        // Pre-increments so the request uses the new page, and onFailure undoes it so a retry asks
        // for the same page.
        page++;
        NetSubscribe.getVideoFeeds(page, id, new CallBackSub<PagedResponse<ArticleModel>>() {
            /**
             * 加载视频成功
             * @param response 服务器返回数据
             */
            @Override
            public void onSuccess(PagedResponse<ArticleModel> response) {
                // Empty or missing pages add nothing and leave page advanced.
                if (response != null && response.data != null && response.data.size() > 0) {
                    videosList.addAll(response.data);
                    // Refreshes everything after the current item, e.g. currentPosition 0 and size
                    // 11 after adding 10 refreshes positions 1 to 10.
                    adapter.notifyItemRangeChanged(currentPosition + 1, videosList.size() - currentPosition - 1);
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                page--;
            }
        });
    }

    /**
     * 开始播放
     *
     * @param position 播放位置
     */
    private void startPlay(int position) {
        // Returns without playing when the item is not laid out yet, for example before the first
        // layout pass.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
        if(holder == null){
            return;
        }
        JzvdStd player = (JzvdStd) holder.itemView.findViewById(R.id.video);
        // Releases every player before starting a new one, so only one video plays at a time.
        JzvdStd.releaseAllVideos();
        if (player != null)
            if (videosList.get(position).content.get(0).get(0).file != null && videosList.get(position).content.get(0).get(0).file.link != null) {
                player.startVideo();
            }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch appends the picked friends or topics to the comment and reopens the
        // keyboard; 104 and 103 drop the first "@" or "#" from the result.
        if(requestCode==102){//@联系人
           if(data!=null){
               etComment.append(String.valueOf(data.getStringExtra("friends")));
           }
            KeyboardUtil.showKeyboard(etComment);
        }else if(requestCode==101){//##话题
            if(data!=null){
                etComment.append(String.valueOf(data.getStringExtra("topics")));
            }
            KeyboardUtil.showKeyboard(etComment);
        }else if(requestCode==104){//评论@联系人操作
            if(data!=null){
                etComment.append(String.valueOf(data.getStringExtra("friends")).replaceFirst("@",""));
            }
            KeyboardUtil.showKeyboard(etComment);
        }else if(requestCode==103){//评论##话题操作
            if(data!=null){
                etComment.append(String.valueOf(data.getStringExtra("topics")).replaceFirst("#",""));
            }
            KeyboardUtil.showKeyboard(etComment);
        }
    }

    /**
     * Stores like state in the list only; no view is refreshed here, so callers must update the
     * on-screen item themselves.
     */
    public void updateData(int position, int likes_count, boolean is_like) {
        videosList.get(position).is_like = is_like;
        videosList.get(position).likes_count = likes_count;
    }
}

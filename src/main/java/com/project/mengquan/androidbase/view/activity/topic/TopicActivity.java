/*
 * Shows a topic's detail page: header info, follow state and the first page of moments posted
 * under the topic. After the views are bound, loadData fires two independent requests. One result
 * fills the header through showTopData, and the other replaces dataList and refreshes the shared
 * adapter. Follow taps go through doTopicFocus, whose server response is fed back into
 * changeFoucus so both follow buttons match the latest state. The activity registers with EventBus
 * during initView and unregisters in onDestroy, so while it lives, delete events prune the list
 * and publish events reload the page.
 */
package com.project.mengquan.androidbase.view.activity.topic;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.common.bannerView.BannerView;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.common.eventBus.PublishMomentsEvent;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.TagDetailResponse;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/app/topic")
public class TopicActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter in initView; it is changed in place and followed by
     * notifyDataSetChanged, never reassigned, so the adapter keeps drawing the same instance.
     */
    private List<MomentsModel> dataList = new ArrayList<>();
    private MomentsAdapter adapter;
    private RecyclerView recyclerView;
    private View headerView;
    private TextView tvFocus, tvFocusToolbar, tvTitle;
    /**
     * Title bar container; hidden at start and made visible once topic details arrive.
     */
    private View view;
    private ImageView ivTitleMore;
    /**
     * Topic id read from the "topicId" extra; it is -1 when the extra is missing and is passed
     * as-is to both requests.
     */
    private int id;
    /**
     * Title saved by showTopData so the collapse listener can later put it in the toolbar text.
     */
    private String topicName;


    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_topic;
    }

    @Override
    protected void initView() {
        // Registered here and released in onDestroy; both @Subscribe handlers below depend on this
        // registration.
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("topicId", -1);
        view = findViewById(R.id.view_title_topic);
        tvTitle = findViewById(R.id.tv_topic_name);
        headerView = findViewById(R.id.view_header);
        ivTitleMore = findViewById(R.id.iv_title_more_topic);
        view.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerview);
        // The adapter is built over dataList itself, so later clear, addAll and remove calls on
        // that list are what the adapter shows.
        adapter = CommonUtils.setMomentAdapter(this, recyclerView, dataList);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        tvFocus = headerView.findViewById(R.id.tv_focus);
        tvFocusToolbar = findViewById(R.id.tv_focus_toolbar);
        initToolBar();
    }

    @Override
    protected int getTopContentId() {
        return -1;
    }


    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        // Only where translucent bars are supported and no custom title is used, the spacer view
        // is stretched to the status bar height so content starts below it; a missing spacer is
        // skipped.
        if (CommonUtils.supportTranslucent()) {
            if (!customTitle()) {
                View topView = findViewById(R.id.lib_layout_header_topic_two);
                if (null != topView) {
                    ViewGroup.LayoutParams params = topView.getLayoutParams();
                    params.height = QMUIDisplayHelper.getStatusBarHeight(getContext());
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    topView.setLayoutParams(params);
                }
            }
        }
    }


    @Override
    protected void loadData() {
        // Each of the two requests shows and hides the loading indicator on its own; they are not
        // chained, so either may finish first.
        showLoading("");
        NetSubscribe.getTopicDetail(id, new CallBackSub<TagDetailResponse>() {
            @Override
            public void onSuccess(TagDetailResponse response) {
                hideLoading();
                if (response != null) {
                    showTopData(response);
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });

        showLoading("");
        // Only page 1 is fetched, and the result replaces the whole list instead of appending, so
        // a reload after publishing does not duplicate items.
        NetSubscribe.getTopicMoments(id, 1, new CallBackSub<PagedResponse<MomentsModel>>() {
            @Override
            public void onSuccess(PagedResponse<MomentsModel> response) {
                hideLoading();
                if (response != null) {
                    dataList.clear();
                    dataList.addAll(response.data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });
    }


    /**
     * Sends follow when isFocus is true and unfollow otherwise; in both cases the returned detail
     * goes to changeFoucus so labels, click targets and the follower count follow the server's
     * answer.
     */
    void doTopicFocus(boolean isFocus, int topicId) {
        showLoading("");
        if (isFocus) {
            NetSubscribe.doTopicFocous(topicId, new CallBackSub<TagDetailResponse>() {
                @Override
                public void onSuccess(TagDetailResponse response) {
                    hideLoading();
                    changeFoucus(response);
                    MqToastHelper.showToast(R.string.TOAST_FOUCUS);
                }

                @Override
                public void onFailure(BaseResponse response) {
                    super.onFailure(response);
                    hideLoading();
                }
            });
        } else {
            NetSubscribe.doTopicUnFocous(topicId, new CallBackSub<TagDetailResponse>(getContext()) {
                @Override
                public void onSuccess(TagDetailResponse response) {
                    hideLoading();
                    changeFoucus(response);
                    MqToastHelper.showToast(R.string.TOAST_UNFOUCUS);
                }

                @Override
                public void onFailure(BaseResponse response) {
                    super.onFailure(response);
                    hideLoading();
                }
            });
        }
    }

    /**
     * Fills the header from the topic detail and wires the collapse, share and publish actions
     * that depend on it.
     */
    private void showTopData(final TagDetailResponse data) {
        topicName = data.title;
        tvTitle.setText(String.valueOf(data.title));
        // An empty or null description hides the text view instead of showing a blank line.
        if (!TextUtils.isEmpty(data.desc)) {
            ((TextView) findViewById(R.id.tv_content)).setText(String.valueOf(data.desc));
        } else {
            findViewById(R.id.tv_content).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_count)).setText(String.valueOf(data.view_count) + "次浏览");
        ((TextView) findViewById(R.id.tv_focus_count)).setText(String.valueOf(data.favorites_count) + "人已关注");


        final BannerView view = headerView.findViewById(R.id.convenientBanner);
        // The banner only runs when the list has entries; otherwise it is hidden so no empty
        // carousel takes space.
        if (data.banners != null && data.banners.size() > 0) {
            view.setVisibility(View.VISIBLE);
            view.setNetwordImagePages(data.banners);
            view.startTurning();
        } else {
            view.setVisibility(View.GONE);
        }

        // Inside this method `view` is the local BannerView, while this.view is the title bar
        // field. Non-official topics hide the banner and pad the header by the measured title bar
        // height so the bar does not cover the header content.
        if (data.is_official == 1) {
            this.view.setVisibility(View.VISIBLE);
        } else {
            this.view.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            headerView.setPadding(0, CommonUtils.getMeasureHeight(findViewById(R.id.view_title_topic)), 0, 0);
        }
        final TextView topicFocous = findViewById(R.id.tv_title_text_topic);
        final AppBarLayout layout = findViewById(R.id.app_bar_layout);
        final View bgView = findViewById(R.id.fl_bg);
        layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 按折叠进度调整标题栏透明度，完全折叠后显示话题名
                float alpha = -verticalOffset / (appBarLayout.getTotalScrollRange() * 1.0f);
                // Example: with a total scroll range of 300 px and an offset of -150, alpha is
                // 0.5; at -300 it reaches 1.0 and the branch below switches the text.
                tvFocusToolbar.setAlpha(alpha);
                // Official topics also fade the background and the title text together with the
                // toolbar follow button.
                if (data.is_official == 1) {
                    bgView.setAlpha(alpha);
                    topicFocous.setAlpha(alpha);
                    tvFocusToolbar.setAlpha(alpha);
                }
                if (alpha >= 1) {
                    // The text is rewritten only when it differs, so repeated offset callbacks do
                    // not keep resetting the label.
                    if (!topicFocous.getText().equals(topicName)) {
                        topicFocous.setText(String.valueOf(topicName));
                    }
                } else {
                    if (!topicFocous.getText().equals("#话题")) {
                        topicFocous.setText("#话题");
                    }
                }
            }
        });

        // Applies the initial follow state from the same detail response.
        changeFoucus(data);

        ivTitleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.showStandardShareDialog(TopicActivity.this,data.share);
            }
        });

        findViewById(R.id.fabAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing proceeds only when this check passes; the topic title is prefilled
                // wrapped in '#' marks, e.g. a title "cats" becomes "#cats#".
                if (LoginUtils.NoNeedBindPhone(getBaseActivity())) {
                    Intent intent = new Intent(getContext(), PublishActivity.class);
                    intent.putExtra("topics", "#" + data.title + "#");
                    // For this one topic title, the publish screen also receives a flag and the
                    // topic description.
                    if ("找寻宠物".equals(data.title)) {
                        intent.putExtra("isFindPet", true);
                        intent.putExtra("desc", data.desc);
                    }
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Applies one detail response to both follow buttons and the follower count. The click
     * listeners capture this response, so each tap requests the opposite of its is_favorite, and
     * they are replaced whenever a new response arrives.
     */
    private void changeFoucus(final TagDetailResponse data) {
        if (data.is_favorite) {
            tvFocus.setText("已关注");
            tvFocusToolbar.setText("已关注");
        } else {
            tvFocus.setText("关注");
            tvFocusToolbar.setText("关注");
        }
        // Selected state is the inverse of is_favorite, so a topic that is not yet followed shows
        // the selected look.
        tvFocus.setSelected(!data.is_favorite);
        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doTopicFocus(!data.is_favorite, data.id);
            }
        });

        tvFocusToolbar.setSelected(!data.is_favorite);
        tvFocusToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doTopicFocus(!data.is_favorite, data.id);
            }
        });
        ((TextView) findViewById(R.id.tv_focus_count)).setText(String.valueOf(data.favorites_count) + "人已关注");
    }

    /**
     * 从列表中删除对应id的动态
     *
     * @param modelId 动态id
     */
    public void deleteItem(Integer modelId) {
        // Removes the first moment whose id matches and stops; breaking right after remove also
        // ends the for-each over the list that was just changed.
        for (MomentsModel model : dataList) {
            if (model.id == modelId) {
                dataList.remove(model);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Fired when a moment is deleted elsewhere; drops it from this list.
     */
    @Subscribe
    public void onEvent(MomentDeleteEvent momentEvent) {
        deleteItem(momentEvent.id);
    }

    /**
     * A new moment was published; reloading the header and the first page makes it appear.
     */
    @Subscribe
    public void onEvent(PublishMomentsEvent publishMomentsEvent) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getEventName() {
        return "hashtag_detail";
    }
}

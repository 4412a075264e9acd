/*
 * Lists moments in a paged, pull-to-refresh feed whose source depends on whether the logged-in
 * user follows anyone. If the first follow page reports a total above zero it shows followed
 * users' moments; otherwise it shows recommended ones. The state field records that choice, and
 * page tracks the last page requested. Load-more advances page before the request and rolls it
 * back when the request fails or brings no data. showData merges each page into dataList and turns
 * load-more and the end-of-list footer on or off, while EventBus events keep the list in step with
 * follow changes, deletions and new posts.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.common.eventBus.PublishMomentsEvent;
import com.project.mengquan.androidbase.common.eventBus.UserFocusChangeEvent;
import com.project.mengquan.androidbase.common.recyclerview.PaddingItemDecoration;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.activity.HomePageActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public class MomentsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    private MomentsAdapter adapter;
    private List<MomentsModel> dataList = new ArrayList<>();
    private AMapLocation location;
    private String city = null;
    private int state = 0;//0: followed users' moments, 1: recommended moments
    /**
     * 1-based number of the most recent page request; showData compares it with last_page.
     */
    private int page = 1;
    @Override
    protected void initContentView() {
        super.initContentView();
        // The recycler view id comes through the imported library R class, while the refresh
        // layout and the layouts use the project's own R.
        recyclerView = (RecyclerView) mRootLayout.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = CommonUtils.setMomentAdapter(getActivity(),recyclerView,dataList);

        refreshLayout = (RefreshLayout) mRootLayout.findViewById(com.project.mengquan.androidbase.R.id.refreshLayout);
        // Load-more stays off until showData learns there is a page beyond the current one.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reruns the follow check, so the feed can switch between the
                // followed and recommended sources.
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page moves forward before the request. The callbacks undo this on failure or
                // empty data, so a retry asks for the same page.
                page++;
                if (state == 0) {
                    getRealData();
                } else {
                    getRecommendData();
                }
            }
        });

        // The host activity must be a HomePageActivity, or this cast fails.
        final HomePageActivity parentActivity = (HomePageActivity) getActivity();
        recyclerView.addItemDecoration(new PaddingItemDecoration(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (parentActivity != null) {
                    // Scrolling down (dy > 0) hides the host's top bar with alpha 0; scrolling up
                    // or not moving shows it fully.
                    if(dy <= 0) {
                        parentActivity.setTopBarAlpha(1.0f);
                    } else {
                        parentActivity.setTopBarAlpha(0);
                    }
                }
            }
        });
    }

    private void getRealData() {
        NetSubscribe.getPetCircle(page,new OnSuccessAndFaultSub<>(
                new OnSuccessAndFaultListener<BaseResponse<PagedResponse<MomentsModel>>>() {

                    @Override
                    public void onSuccess(BaseResponse<PagedResponse<MomentsModel>> response) {
                        // Both spinners are stopped before the reply is checked, so a null reply
                        // still ends the refresh or load-more animation.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore(true);

                        if (response != null && response.getData() != null) {
                            for (MomentsModel momentsModel : response.getData().data) {
                                // In the followed feed only moments of type 4 get needFocus set;
                                // the recommended feed sets it on every moment.
                                if (momentsModel.moment_type == 4) {
                                    momentsModel.needFocus = true;
                                } else {
                                    momentsModel.needFocus = false;
                                }
                            }
                            showData(response.getData());
                        } else {
                            page--;
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(getContext(),response.getMsg());
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore(false);
                        // Rolling back keeps page on the last page that was actually loaded.
                        page--;
                    }
                }));
    }

    private void getRecommendData() {
        NetSubscribe.getPetCircleRecommend(page,new OnSuccessAndFaultSub<>(
                new OnSuccessAndFaultListener<BaseResponse<PagedResponse<MomentsModel>>>() {

                    @Override
                    public void onSuccess(BaseResponse<PagedResponse<MomentsModel>> response) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore(true);

                        if (response != null && response.getData() != null && response.getData().data != null) {

                            for (MomentsModel momentsModel : response.getData().data) {
                                momentsModel.needFocus = true;
                            }
                            showData(response.getData());
                        } else {
                            page--;
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showToast(getActivity(),response.getMsg());
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore(false);
                        page--;
                    }
                }));
    }

    @Override
    protected void initData() {
        // Resetting page here makes the next showData clear the old list instead of appending to
        // it.
        page = 1;

        // With no logged-in user nothing is requested, and the list stays as it is.
        if (AppConfigLib.getUserInfo() != null) {
            // Only the first page of the user's follows is fetched, and its total decides the
            // source. Switching state also resets page to 1 so the new source starts from its
            // first page.
            NetSubscribe.getFocus(AppConfigLib.getUserInfo().id,1,new CallBackSub<PagedResponse<FriendInfo>>() {
                @Override
                public void onSuccess(PagedResponse<FriendInfo> data) {
                    if (data != null && data.data != null && data.total > 0) {
                        if (state != 0) {
                            state = 0;
                            page = 1;
                        }
                        getRealData();
                    } else {
                        if (state != 1) {
                            state = 1;
                            page = 1;
                        }
                        getRecommendData();
                    }
                }
            });
        }

    }

    private void showData(PagedResponse<MomentsModel> data) {
        // Page 1 replaces the list; later pages append to it.
        if (page == 1) {
            dataList.clear();
        }
        dataList.addAll(data.data);

        boolean needMore = true;
        // More pages exist only while last_page is above page. With last_page 3, load-more stays
        // on after page 2; after page 3 it is turned off and the footer appears.
        if (data.last_page <= page) {
            needMore = false;
        }
        refreshLayout.setEnableLoadMore(needMore);
        if (!needMore) {
            View footerView = LayoutInflater.from(getContext()).inflate(com.project.mengquan.androidbase.R.layout.view_bottom_comment, null);
            adapter.setFooterView(footerView);
        } else {
            adapter.setFooterView(null);
        }
        adapter.notifyDataSetChanged();
    }

    private void clearData() {
        dataList.clear();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment reloads only when the list is empty, so a filled feed keeps
        // its loaded pages.
        if (dataList.size() == 0) {
            initData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate pairs with unregistration in onDestroy, so the subscriber
        // methods below receive events for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UserFocusChangeEvent event) {
        // Every moment by the user named in the event gets both its own follow flag and its user's
        // following flag updated.
        for (MomentsModel model : dataList) {
            if (model.user != null && model.user.id == event.id) {
                model.is_follow = event.isFollow;
                model.user.is_following = event.isFollow;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(MomentDeleteEvent event) {
        for (MomentsModel model : dataList) {
            if (model.id == event.id) {
                // Leaving the loop right after remove stops the for-each from going on over a list
                // that was just changed, which would throw ConcurrentModificationException.
                dataList.remove(model);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(PublishMomentsEvent event) {
        // A newly published moment triggers a reload of page 1 from the current source.
        refreshData();
    }

    @Override
    public void refreshData() {
        page = 1;
        if (state == 0) {
            getRealData();
        } else {
            getRecommendData();
        }
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_moment;
    }
}

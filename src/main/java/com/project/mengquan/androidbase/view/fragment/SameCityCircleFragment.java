/*
 * Shows a paged feed of nearby moments for the user's city, with pull-to-refresh and load-more.
 * initData resets to page 1. When fine location is granted, it finds the city from stored config
 * or a location fix, and then requestData fetches the page; without the permission a prompt view
 * is shown instead. showData merges each page into dataList and, once everything is loaded, adds a
 * footer that links to friend discovery. The fragment also listens on EventBus, registered in
 * initContentView and unregistered in onDestroy, to remove deleted moments and update follow
 * state.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.common.eventBus.UserFocusChangeEvent;
import com.project.mengquan.androidbase.common.map.LocationUtils;
import com.project.mengquan.androidbase.common.recyclerview.PaddingItemDecoration;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.view.activity.HomePageActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public class SameCityCircleFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private MomentsAdapter adapter;
    private List<MomentsModel> dataList = new ArrayList<>();
    private AMapLocation saveMapLocation;
    private RefreshLayout refreshLayout;
    private boolean needLoading = true;
    /**
     * Whether the server still has more items than dataList holds; it controls both load-more and
     * the footer.
     */
    private Boolean canloadMore = true;
    private int page = 1;

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.activity_same_city;
    }

    @Override
    protected void initContentView() {
        // Registration must happen before any delete or follow events are posted so that onEvent
        // receives them; onDestroy undoes it.
        EventBus.getDefault().register(this);
        recyclerView = findViewByIdFromFragment(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = CommonUtils.setMomentAdapter(getActivity(), recyclerView, dataList);
        refreshLayout = findViewByIdFromFragment(com.project.mengquan.androidbase.R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull runs the whole start-up path again from page 1, including the permission
                // check.
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                requestData();
            }
        });

        // Cast once so the scroll listener can fade the host's top bar; the listener skips the
        // fade when the host is null.
        HomePageActivity HomePageActivity = (HomePageActivity) getActivity();
        recyclerView.addItemDecoration(new PaddingItemDecoration(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (HomePageActivity == null) {
                    return;
                }
                // Scrolling up or with no vertical movement shows the top bar fully; scrolling
                // down sets its alpha to 0.
                if (dy <= 0) {
                    HomePageActivity.setTopBarAlpha(1f);
                } else {
                    HomePageActivity.setTopBarAlpha(0);
                }
            }
        });
    }

    @Override
    protected void initData() {
        page = 1;
        // Without fine location the no-location view replaces the feed and no request is made.
        if (PermissionUtils.hasGrantedPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            showNoLocationView(false);
            initLocationOption();
        } else {
            showNoLocationView(true);
        }
    }

    private void showData(PagedResponse<MomentsModel> datas) {
        // Page 1 replaces the list; later pages append to it.
        if (page == 1)
            dataList.clear();
        dataList.addAll(datas.data);
        // Example: a total of 12 with 12 items held gives false, so load-more turns off and the
        // footer appears; with 8 items held it stays true and the footer is removed.
        canloadMore = datas.total > dataList.size();
        refreshLayout.setEnableLoadMore(canloadMore);

        if (!canloadMore) {
            // A new footer is inflated and set for each page that ends the feed.
            View footerView = LayoutInflater.from(getContext()).inflate(com.project.mengquan.androidbase.R.layout.view_bottom_same_city, null);
            adapter.setFooterView(footerView);
            footerView.findViewById(com.project.mengquan.androidbase.R.id.find_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getContext().startActivity(new Intent(getContext(), MyFindNewFriendsActivity.class));
                }
            });

        } else {
            adapter.setFooterView(null);
        }
        adapter.notifyDataSetChanged();
        // The empty view follows the list after merging, so an empty first page shows it.
        if (dataList.size() == 0)
            showEmptyView(true);
        else
            showEmptyView(false);
    }

    private void showNoLocationView(boolean show) {
        View viewById = findViewByIdFromFragment(com.project.mengquan.androidbase.R.id.view_no_location);
        if (viewById != null) {
            viewById.setVisibility(show ? View.VISIBLE : View.GONE);
            TextView viewById1 = viewById.findViewById(com.project.mengquan.androidbase.R.id.tv_request_location);
            if (viewById1 != null)
                viewById1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requests several permissions at once; initData runs again from either
                        // callback whatever the result, so the view updates to match the new
                        // permission state.
                        PermissionUtils.checkPermission(
                                getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE},
                                new PermissionUtils.OnPermissionRequestListener() {

                                    @Override
                                    public void onPermissionRequest(boolean granted, String permission) {
                                        initData();
                                    }

                                    @Override
                                    public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {
                                        initData();
                                    }
                                }
                        );
                    }
                });
        }
    }

    private void showEmptyView(boolean show) {
        View viewById = findViewByIdFromFragment(com.project.mengquan.androidbase.R.id.view_empty);
        if (viewById != null) {
            viewById.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void initLocationOption() {
        // A location fix is requested only when no city is stored and no fix has been saved here.
        // Otherwise the stored city, updated from the saved fix if there is one, is used straight
        // away.
        if (TextUtils.isEmpty(AppConfigLib.getCity()) && saveMapLocation == null) {
            LocationUtils.start(getContext(), new LocationUtils.onLocationListener() {
                @Override
                public void getData(AMapLocation data) {
                    // The fix is kept so that later refreshes skip locating again.
                    saveMapLocation = data;
                    AppConfigLib.setCity(data.getCity());
                    requestData();
                }
            });
        } else {
            if (saveMapLocation != null) {
                AppConfigLib.setCity(saveMapLocation.getCity());
            }
            requestData();
        }

    }

    private void requestData() {
        needLoading = false;
        NetSubscribe.getNearbyCircle(page, AppConfigLib.getCity(), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<PagedResponse<MomentsModel>>>() {
            @Override
            public void onSuccess(BaseResponse<PagedResponse<MomentsModel>> data) {

                // Both spinners are stopped before any checks, whichever action started the
                // request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(true);
                // A reply with no page data is handled like a failure and rolls the page back.
                if (data == null || data.getData() == null || data.getData().data == null) {
                    page--;
                    return;
                } else {
                    // needFocus is recomputed for each item: it is false only for a moment that is
                    // not type 4 and whose author is already followed.
                    for (MomentsModel item : data.getData().data) {
                        // moment type 4 always asks for follow
                        if (item.moment_type != 4 && item.is_follow) {
                            item.needFocus = false;
                        } else {
                            item.needFocus = true;
                        }
                    }

                    showData(data.getData());
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(false);
                // Rolls back the page that load-more incremented, so it is requested again.
                page--;
            }
        }));
    }

    public void deleteItem(Integer id) {
        // Removes only the first moment with a matching id; breaking right after the removal stops
        // the for-each from continuing over a modified list.
        for (MomentsModel m : dataList) {
            if (m.id == id) {
                dataList.remove(m);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(MomentDeleteEvent deleteEvent) {
        // Delete events posted elsewhere remove the moment from this feed.
        deleteItem(deleteEvent.id);
    }

    @Subscribe
    public void onEvent(UserFocusChangeEvent event) {
        // Every moment by the user named in the event gets both its own follow flag and its user's
        // is_following updated.
        for (MomentsModel m : dataList) {
            if (m.user != null && m.user.id == event.id) {
                m.is_follow = event.isFollow;
                m.user.is_following = event.isFollow;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

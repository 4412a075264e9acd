/*
 * Shows a paged list of an official party's videos, which are loaded as MomentsModel items. It
 * follows the same pattern as the official moments screen but has no header banner.
 * SimplePagedListFragment drives paging through loadData and the getters overridden here. The
 * fragment registers on EventBus in initContentView and unregisters in onDestroy, and each
 * MomentDeleteEvent removes the matching item from the base class's data list.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.SimplePagedListFragment;
import com.project.mengquan.androidbase.common.adapter.BaseLoadMoreAdapter;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * for party videos type content
 */
public class OfficialVideosFragment extends SimplePagedListFragment<MomentsModel> {
    /**
     * Built lazily by getPageAdapter over getDataList(), so later changes to that list show after
     * a notify.
     */
    private BaseLoadMoreAdapter adapter;

    @Override
    protected void initContentView() {
        super.initContentView();
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData(int page, @NotNull CallBackSub<PagedResponse<MomentsModel>> callBackSub) {
        if (getArguments() != null && getActivity() != null && getContext() != null) {
            // Needs arguments, activity and context; otherwise no request is made and the callback
            // is never invoked. A missing "id" is sent as -1.
            NetSubscribe.getOfficalPartyVideos(getArguments().getInt("id", -1), page, callBackSub);
        }
    }

    @Override
    @Nullable
    public View getPageRecyclerView() {
        return findViewByIdFromFragment(R.id.recyclerview);
    }

    @Override
    @Nullable
    public View getPageRefreshLayout() {
        return findViewByIdFromFragment(com.project.mengquan.androidbase.R.id.refreshLayout);
    }

    @Override
    @Nullable
    public BaseLoadMoreAdapter getPageAdapter() {
        // Created only on the first call and reused afterwards, so every caller notifies the same
        // adapter.
        if (adapter == null) {
            adapter = CommonUtils.setMomentAdapter(getActivity(), (RecyclerView) getPageRecyclerView(), getDataList());
        }
        return adapter;
    }

    /**
     * Removes at most the first moment whose id matches, then redraws the whole list.
     */
    public void deleteItem(Integer id) {
        for (MomentsModel momentsModel : getDataList()) {
            if (momentsModel.id == id) {
                getDataList().remove(momentsModel);
                getPageAdapter().notifyDataSetChanged();
                // the list was modified, so iteration cannot continue
                break;
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_common_search_result;
    }

    @Subscribe
    public void onEvent(MomentDeleteEvent event) {
        // Every MomentDeleteEvent received while registered removes the matching item.
        deleteItem(event.id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initContentView.
        EventBus.getDefault().unregister(this);
    }
}

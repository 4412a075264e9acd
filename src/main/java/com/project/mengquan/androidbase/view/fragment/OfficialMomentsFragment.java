/*
 * Shows a paged list of an official party's moments. SimplePagedListFragment drives paging through
 * loadData and the view and adapter getters overridden here. The party id and an optional banner
 * link arrive in the arguments under "id" and "link". A header banner is attached to the moments
 * adapter and stays hidden unless showLink receives a non-null link. The fragment registers on
 * EventBus in initContentView and unregisters in onDestroy. While registered, each
 * MomentDeleteEvent removes the matching moment from the base class's data list.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.SimplePagedListFragment;
import com.project.mengquan.androidbase.common.adapter.BaseLoadMoreAdapter;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OfficialMomentsFragment extends SimplePagedListFragment<MomentsModel> {
    private View headerView;
    /**
     * Cached by getPageAdapter. The moment helper's result is a MomentsAdapter, which is why
     * initContentView can cast it to set the header.
     */
    private BaseLoadMoreAdapter adapter;

    @Override
    protected void initContentView() {
        super.initContentView();
        EventBus.getDefault().register(this);
        // The header is inflated with the recycler view as parent for layout params but is not
        // attached to it; the adapter displays it instead.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_banner_official_link, (RecyclerView) getPageRecyclerView(), false);
        ((MomentsAdapter) getPageAdapter()).setHeaderView(headerView);
        // Starts hidden, so a fragment without a link shows no banner.
        headerView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            // A missing "link" argument yields null, which leaves the banner hidden.
            showLink((PartyModel.Link) getArguments().getSerializable("link"));
        }
    }

    @Override
    public void loadData(int page, @NotNull CallBackSub<PagedResponse<MomentsModel>> callBackSub) {
        // When arguments, activity or context are missing, no request is made and the callback is
        // never invoked.
        if (getArguments() != null && getActivity() != null && getContext() != null) {
            // A missing "id" becomes -1 and is still sent as the party id.
            NetSubscribe.getOfficalPartyMoments(getArguments().getInt("id", -1), page, callBackSub);
        }
    }

    @Override
    @Nullable
    public View getPageRecyclerView() {
        // This recycler view id is resolved from the com.huantansheng.easyphotos R class, while
        // the refresh layout id comes from the app's own R.
        return findViewByIdFromFragment(com.huantansheng.easyphotos.R.id.recyclerview);
    }

    @Override
    @Nullable
    public View getPageRefreshLayout() {
        return findViewByIdFromFragment(R.id.refreshLayout);
    }

    @Override
    @Nullable
    public BaseLoadMoreAdapter getPageAdapter() {
        // Built once, through the helper with the recycler view and current data list.
        if (adapter == null) {
            adapter = CommonUtils.setMomentAdapter(getActivity(), (RecyclerView) getPageRecyclerView(), getDataList());
        }
        return adapter;
    }

    private void showLink(PartyModel.Link link) {
        if (link != null) {
            headerView.setVisibility(View.VISIBLE);
            ImageView convenientBanner = headerView.findViewById(R.id.convenientBanner);
            // The image URI is built from link.image, and a tap opens link.link through the web
            // page router.
            convenientBanner.setImageURI(CommonUtils.getImgUri(link.image));
            convenientBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.goWebPage(getContext(), link.link);
                }
            });
        }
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
        return R.layout.fragment_common_search_result;
    }

    @Subscribe
    public void onEvent(MomentDeleteEvent event) {
        // Every MomentDeleteEvent received while registered removes the matching item, whatever
        // screen posted it.
        deleteItem(event.id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initContentView, so the fragment stops receiving delete
        // events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows the party list with pull-to-refresh and load-more, and tracks the page by hand in fields.
 * A refresh goes through initData, which records the current page and resets page to 1. Load-more
 * increments page first. Both then call requestData for the page in page. On success, page 1
 * replaces the list and later pages append to it. The server's total is compared with the list
 * size to switch load-more and the end-of-list footer on or off. A failure, or a success with null
 * data, moves page back, so a retry asks for the same page again.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.viewholder.PartyViewholder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class PartyFragment extends BaseFragment {
    private List<PartyModel> dataList = new ArrayList<>();
    private CommonRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * One-based number of the last page requested. It is incremented before a load-more request is
     * sent.
     */
    private int page = 1;
    /**
     * The page to restore if a refresh fails; 0 when the list was empty at refresh time.
     */
    private int pageBeforeRefresh = 0;
    /**
     * Recomputed on every successful response from total and the list size.
     */
    private Boolean canloadMore = true;


    @Override
    protected void initContentView() {
        // push the header below the title bar (and the status bar when translucent)
        if (CommonUtils.supportTranslucent()) {
            View view = mRootLayout.findViewById(R.id.lib_layout_header_fragment);
            if (view != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // The offset is added to the layout's existing top margin rather than replacing
                // it, and the other three margins are kept as they were.
                layoutParams.setMargins(layoutParams.leftMargin,
                        QMUIDisplayHelper.getStatusBarHeight(getContext()) + layoutParams.topMargin
                        + CommonUtils.getDimensionPixel(R.dimen.x88), layoutParams.rightMargin,
                        layoutParams.bottomMargin);
            }
        } else {
            View view = mRootLayout.findViewById(R.id.lib_layout_header_fragment);
            if (view != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin,
                        layoutParams.topMargin + CommonUtils.getDimensionPixel(R.dimen.x88), layoutParams.rightMargin,
                        layoutParams.bottomMargin);
            }
        }
        // The recycler view id comes from the com.huantansheng.easyphotos R class, and the other
        // ids come from the app's R.
        recyclerView = (RecyclerView) mRootLayout.findViewById(com.huantansheng.easyphotos.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonRecyclerAdapter<PartyModel>(dataList, new PartyViewholder(getContext()));
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // A null entry at the clicked position is skipped instead of opening a detail
                // page.
                if (dataList.get(position) != null) {
                    Router.goPartyDetail(getContext(), dataList.get(position).id);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        //刷新刷新配置
        refreshLayout = mRootLayout.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refreshing through initData records pageBeforeRefresh and resets page to 1
                // before the request.
                PartyFragment.this.initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; the failure and null-data paths undo the step.
                page++;
                PartyFragment.this.requestData();
            }
        });

    }

    @Override
    protected void initData() {
        // Example: with three pages loaded, pageBeforeRefresh becomes 3. If that refresh fails,
        // page returns to 3 and the next load-more asks for page 4. With an empty list it is 0, so
        // the next load-more asks for page 1.
        pageBeforeRefresh = dataList.isEmpty() ? 0 : page;
        page = 1;
        requestData();
    }

    private void requestData() {
        // Captured so the failure rollback uses the page this request asked for, even if page has
        // changed by the time the callback runs.
        final int requestedPage = page;
        NetSubscribe.getPartyList(page, new CallBackSub<PagedResponse<PartyModel>>() {
            @Override
            public void onSuccess(PagedResponse<PartyModel> responseObject) {
                // The same method serves both refresh and load-more, so both indicators are
                // stopped on every response.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(true);
                if (responseObject.data != null) {
                    showData(responseObject);
                } else {
                    // Null data undoes the page step: a load-more for page 4 returns to 3. After a
                    // refresh, page drops to 0, so the next load-more asks for page 1.
                    page--;
                }
            }

            @Override
            public void onFailure(BaseResponse error) {
                super.onFailure(error);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(true);
                // Rolls back the page increment so a retry requests the same page; a failed
                // refresh restores the page that was loaded before it.
                page = requestedPage == 1 ? pageBeforeRefresh : requestedPage - 1;
            }
        });
    }


    private void showData(PagedResponse<PartyModel> responseObject) {
        // Page 1 means a refresh result, so the old items are dropped before the new ones are
        // added.
        if (page == 1) {
            dataList.clear();
        }
        dataList.addAll(responseObject.data);
        // Example: a total of 25 with 20 items loaded keeps load-more on and removes the footer.
        // Once 25 items are loaded, load-more turns off and the footer appears.
        canloadMore = responseObject.total > dataList.size();
        this.refreshLayout.setEnableLoadMore(canloadMore);
        if (!canloadMore) {
            // A new footer view is inflated without a parent on each response that reaches the
            // end.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_comment, null);
            adapter.setFooterView(view);
        } else {
            // Clears any footer when more pages remain, for instance after a refresh that
            // shortened the list.
            adapter.setFooterView(null);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_party_list;
    }

}

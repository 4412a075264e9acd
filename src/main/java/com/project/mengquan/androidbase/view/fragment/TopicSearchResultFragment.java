/*
 * Shows topic search results in a vertical list. doSearch fetches the first page for a keyword. On
 * a non-empty answer it replaces the topics list and refreshes the adapter; on an empty or failed
 * answer it shows the empty view. Tapping a row opens that topic by its id. initContentView must
 * run before doSearch or clearResult, because both use the adapter it creates.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchResultFragment extends BaseFragment {
    /**
     * Backing rows for the adapter. Search results are written into this list in place, so row
     * positions in the click handler match it.
     */
    private List<TagModel> topics = new ArrayList<>();
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_common_search_result;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = mRootLayout.findViewById(R.id.recyclerview);
        adapter = new CommonRecyclerAdapter(topics, new TopicViewHolder(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // getActivity() is null once the fragment is detached, so a late tap does nothing
                // instead of routing.
                if (getActivity() != null) {
                    int id = topics.get(position).id;
                    Router.goTopic(getContext(), id);
                }
            }
        });
    }

    @Override
    public void doSearch(String keyword) {
        // Always asks for page 1; no further pages are requested here.
        NetSubscribe.doSearchTopic(keyword, 1, new CallBackSub<PagedResponse<TagModel>>() {
            @Override
            public void onSuccess(PagedResponse<TagModel> response) {
                // A null response, null data or zero items all count as empty. In that case topics
                // is not cleared, so earlier rows stay in the list behind the empty view.
                if (response != null && response.data != null && response.data.size() > 0) {
                    hideEmptyView();
                    topics.clear();
                    topics.addAll(response.data);
                    adapter.notifyDataSetChanged();
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                // The base failure handling runs first, then the empty view is shown.
                super.onFailure(response);
                showEmptyView();
            }
        });
    }

    @Override
    public void clearResult() {
        // Only the rows are removed; the empty view keeps its current state.
        topics.clear();
        adapter.notifyDataSetChanged();
    }
}

/*
 * Shows user search results. doSearch fetches page 1 for a keyword, and when rows come back,
 * showData swaps them into dataList and refreshes the adapter. An empty answer shows the empty
 * view instead. Tapping a row opens that user's home page by id. The adapter is created in
 * initContentView, so that must run before doSearch, showData or clearResult.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.FriendViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserSearchResultFragment extends BaseFragment{
    private CommonRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private List<UserInfo> dataList = new ArrayList<>();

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
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonRecyclerAdapter(dataList, new FriendViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Skips routing when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    // position indexes dataList, the list handed to the adapter.
                    int userId= dataList.get(position).id;
                    Router.goUserHome(getContext(),userId);
                }
            }
        });
    }

    @Override
    public void doSearch(String keyword) {
        // There is no onFailure override, so a failed call gets only CallBackSub's own handling
        // and the empty view is not shown.
        NetSubscribe.doSearchUser(keyword,1, new CallBackSub<PagedResponse<UserInfo>>() {
            @Override
            public void onSuccess(PagedResponse<UserInfo> response) {
               // Empty or null data leaves dataList untouched, so previous rows remain behind the
               // empty view.
               if(response!=null&&response.data!=null&&response.data.size()>0){
                   showData(response.data);
               }else{
                   showEmptyView();
               }
            }
        });
    }

    /**
     * Hides the empty view, replaces all rows rather than appending, then redraws the whole list.
     */
    private void showData(List<UserInfo> list) {
        hideEmptyView();
        dataList.clear();
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearResult() {
        dataList.clear();
        adapter.notifyDataSetChanged();
    }
}

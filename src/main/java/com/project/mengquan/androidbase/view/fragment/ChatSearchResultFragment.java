/*
 * Searches users by keyword and lists them with FriendViewHolder rows; tapping a row hands that
 * user's nim_accid back to the calling activity and closes it. Only page 1 is requested; a
 * non-empty reply replaces the list, while an empty or null reply shows the empty view.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.FriendViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchResultFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;
    private List<UserInfo> dataList = new ArrayList<>();


    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_common_search_result;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = mRootLayout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares dataList, so in-place changes plus notifyDataSetChanged update the
        // rows.
        adapter = new CommonRecyclerAdapter(dataList, new FriendViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                if (getActivity() != null) {
                    // Returns the picked user's nim_accid as RESULT_OK and finishes the host
                    // activity, so the caller receives it in its activity result.
                    Intent intent = new Intent();
                    intent.putExtra("nim_accid", dataList.get(position).nim_accid);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void doSearch(String keyword) {
        // No onFailure override, so failures go to CallBackSub's default handling and the empty
        // view is not shown.
        NetSubscribe.doSearchUser(keyword, 1, new CallBackSub<PagedResponse<UserInfo>>() {
            @Override
            public void onSuccess(PagedResponse<UserInfo> data) {
                if (data != null && data.data != null && data.data.size() > 0) {
                    showData(data.data);
                } else {
                    showEmptyView();
                }
            }
        });
    }

    private void showData(List<UserInfo> data) {
        // Hides the empty view before refilling the list.
        hideEmptyView();
        dataList.clear();
        dataList.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearResult() {
        // Empties the rows without changing the empty view.
        dataList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Nothing to load up front; results arrive only through doSearch.
     */
    @Override
    protected void initData() {

    }
}

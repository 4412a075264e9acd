/*
 * Shows party search results in a vertical list and opens a party's detail page when a row is
 * tapped. doSearch requests the first page of matches for a keyword. A non-empty result replaces
 * dataList and refreshes the adapter, while an empty or failed result shows the empty view. The
 * adapter reads dataList directly, so every change to that list is followed by
 * notifyDataSetChanged.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.PartyViewholder;

import java.util.ArrayList;
import java.util.List;

public class PartySearchResultFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CommonRecyclerAdapter commonRecyclerAdapter;
    /**
     * The adapter uses this list as its backing data; it is refilled in place and never reassigned
     * in this class.
     */
    private List<PartyModel> dataList = new ArrayList<>();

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
        commonRecyclerAdapter = new CommonRecyclerAdapter<>(dataList,new PartyViewholder(getContext()));
        recyclerView.setAdapter(commonRecyclerAdapter);
        commonRecyclerAdapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Clicks that arrive after the fragment has left its activity are ignored, since
                // there is no context to route from.
                if(getActivity()==null){
                    return;
                }
                int id = dataList.get(position).id;
                Router.goPartyDetail(getContext(),id);
            }
        });
    }

    @Override
    public void doSearch(String keyWord) {
        // Only page 1 is ever requested, so at most one page of results is shown.
        NetSubscribe.doSearchPartyResult(keyWord, 1, new CallBackSub<PagedResponse<PartyModel>>() {

            @Override
            public void onSuccess(PagedResponse<PartyModel> data) {
                // A null response, a null list and a list with zero items are all treated as no
                // result.
                if (data == null || data.data == null || data.data.size() <= 0) {
                    showEmptyView();
                    return;
                }
                showData(data.data);
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                showEmptyView();
            }
        });
    }

    private void showData(List<PartyModel> data) {
        hideEmptyView();
        // Clearing first makes each search replace earlier results instead of adding to them.
        dataList.clear();
        dataList.addAll(data);
        commonRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearResult() {
        dataList.clear();
        commonRecyclerAdapter.notifyDataSetChanged();
    }
}

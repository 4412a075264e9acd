/*
 * Shows article search results in a single-column list, driven by the host calling doSearch with a
 * keyword and clearResult to empty it. Only page 1 is requested; a non-empty reply replaces the
 * list, while an empty, null or failed reply shows the empty view.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.adapter.FeedsAdapter;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ArticleSearchResultFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private FeedsAdapter homePageMomentsAdapter;
    /**
     * Shared with the adapter and refilled in place so the adapter keeps drawing from it.
     */
    private List<ArticleModel> dataList = new ArrayList<>();


    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_common_search_result;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = mRootLayout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        homePageMomentsAdapter = new FeedsAdapter(dataList, getActivity());
        recyclerView.setAdapter(homePageMomentsAdapter);
        homePageMomentsAdapter.setOnItemClickListenr(new FeedsAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Every result opens the article detail by id; there is no video branch here.
                if (getActivity() != null) {
                    int id = dataList.get(position).id;
                    Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                    intent.putExtra("id", id);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void doSearch(String keyword) {
        // The page is fixed at 1, so only the first page of matches is shown.
        NetSubscribe.doSearchArticleResult(keyword, 1, new CallBackSub<PagedResponse<ArticleModel>>() {
            @Override
            public void onSuccess(PagedResponse<ArticleModel> data) {
                if (data != null && data.data != null && data.data.size() > 0) {
                    showData(data.data);
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(BaseResponse data) {
                // Keeps CallBackSub's default failure handling, then shows the empty view.
                super.onFailure(data);
                showEmptyView();
            }
        });
    }

    @Override
    public void clearResult() {
        // Empties the rows but does not change the empty view's visibility.
        dataList.clear();
        homePageMomentsAdapter.notifyDataSetChanged();
    }

    private void showData(List<ArticleModel> data) {
        // The empty view is hidden before the list is refilled.
        hideEmptyView();
        dataList.clear();
        dataList.addAll(data);
        homePageMomentsAdapter.notifyDataSetChanged();
    }


    @Override
    protected void initData() {

    }
}

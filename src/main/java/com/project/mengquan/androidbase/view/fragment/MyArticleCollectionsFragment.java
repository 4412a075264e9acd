/*
 * Shows the first page of the current user's collected articles in a vertical list, and opens an
 * article's detail screen when a row is tapped. The constructor creates one dataList, and the
 * FeedsAdapter shares it by reference. The request callback reaches showData, which refills that
 * list in place, notifies the adapter and toggles the empty view. showData relies on
 * initContentView having already built the adapter.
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
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyArticleCollectionsFragment extends BaseFragment {
    private FeedsAdapter homePageMomentsAdapter;
    /**
     * Mutated in place and never replaced, so the adapter built over it always renders the current
     * items.
     */
    private List<ArticleModel> dataList;
    private RecyclerView recyclerView;

    public MyArticleCollectionsFragment() {
        dataList = new ArrayList<>();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = (RecyclerView) mRootLayout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        homePageMomentsAdapter = new FeedsAdapter(dataList, getActivity());
        recyclerView.setAdapter(homePageMomentsAdapter);
        homePageMomentsAdapter.setOnItemClickListenr(new FeedsAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                if (MyArticleCollectionsFragment.this.getActivity() != null) {
                    // The clicked position indexes dataList directly, which is the same list the
                    // adapter renders. The article id goes to the detail screen under the "id"
                    // extra.
                    int id = dataList.get(position).id;
                    Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                    intent.putExtra("id", id);
                    MyArticleCollectionsFragment.this.getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only page 1 is requested, and no further pages are loaded here. A null response or null
        // data leaves both the list and the empty view unchanged.
        NetSubscribe.getArticleCollection( 1, new CallBackSub<PagedResponse<ArticleModel>>() {
            @Override
            public void onSuccess(PagedResponse<ArticleModel> contentProfileResponse) {
                if (contentProfileResponse != null && contentProfileResponse.data != null) {
                   showData(contentProfileResponse.data);
                }
            }

        });
    }

    private void showData(List<ArticleModel> data) {
        // Clearing before adding replaces the old contents. An empty result leaves size 0, so the
        // check below shows the empty view.
        dataList.clear();
        dataList.addAll(data);
        homePageMomentsAdapter.notifyDataSetChanged();
        if (dataList.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_collection_article;
    }
}

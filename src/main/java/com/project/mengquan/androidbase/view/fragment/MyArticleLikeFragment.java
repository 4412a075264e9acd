/*
 * Lists the first page of articles liked by the user whose id arrives in the fragment arguments
 * under "id". Before the request it sets the empty-state text. It uses the first-person wording
 * when that id belongs to the logged-in user and the third-person wording otherwise. A non-empty
 * result goes through showData, which refills the list shared with the adapter. An empty result, a
 * null response or a failed request shows the empty view instead. Without arguments, nothing is
 * requested and the text is left as the layout set it.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.adapter.FeedsAdapter;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * for type article like
 */
public class MyArticleLikeFragment extends BaseFragment {
    private FeedsAdapter homePageMomentsAdapter;
    private List<ArticleModel> dataList;
    private RecyclerView recyclerView;

    public MyArticleLikeFragment() {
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
                // Skips navigation when the fragment has no host activity.
                if (MyArticleLikeFragment.this.getActivity() != null) {
                    int id = dataList.get(position).id;
                    Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                    intent.putExtra("id", id);
                    MyArticleLikeFragment.this.getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A missing "id" defaults to -1. The value is boxed and then used both for the
            // comparison below and as the request's user id.
            Integer userId = getArguments().getInt("id", -1);
            // The first-person text needs a logged-in user whose id equals the argument. With no
            // user info, the third-person text is used.
            if (AppConfigLib.getUserInfo() != null && AppConfigLib.getUserInfo().id.equals(userId)) {
                ((TextView) findViewByIdFromFragment(com.project.mengquan.androidbase.R.id.tv_content)).setText("你还没有喜欢的内容哦~");
            } else {
                ((TextView) findViewByIdFromFragment(com.project.mengquan.androidbase.R.id.tv_content)).setText("TA还没有喜欢的内容哦~");
            }
            NetSubscribe.getArticleLike(1, userId, new CallBackSub<PagedResponse<ArticleModel>>() {
                @Override
                public void onSuccess(PagedResponse<ArticleModel> contentProfileResponse) {
                    // Null data and an empty page are treated alike: both show the empty view.
                    if (contentProfileResponse != null && contentProfileResponse.data != null && contentProfileResponse.data.size() > 0) {
                        showData(contentProfileResponse.data);
                    } else {
                        showEmptyView();
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    // The base callback's failure handling runs first, then the empty state is
                    // shown.
                    super.onFailure(response);
                    showEmptyView();
                }
            });
        }

    }

    private void showData(List<ArticleModel> data) {
        // The caller has already ruled out an empty result, so showData always hides the empty
        // view.
        hideEmptyView();
        dataList.clear();
        dataList.addAll(data);
        homePageMomentsAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_like;
    }
}

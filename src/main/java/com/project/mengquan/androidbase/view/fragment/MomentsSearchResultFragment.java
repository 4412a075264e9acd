/*
 * Shows moment search results in a list. doSearch requests the first page of matches for the given
 * text and replaces the list with them. It shows the empty view instead when there are no matches
 * or the request fails. Tapping an item opens that moment's detail screen by id, and deleteItem
 * and clearResult let the host drop one result or all of them.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MomentsSearchResultFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MomentsAdapter adapter;
    private List<MomentsModel> dataList = new ArrayList<>();
    private String searchStr;

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = (RecyclerView) mRootLayout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = CommonUtils.setMomentAdapter(getActivity(),recyclerView,dataList);
        adapter.setOnItemClickListenr(new MomentsAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // The click is ignored once the fragment is no longer attached to an activity.
                if(getActivity() != null) {
                    // position indexes dataList directly, so it refers to the list as last shown.
                    int momentId = dataList.get(position).id;
                    Router.goMomentDetail(getContext(),momentId);
                }
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_common_search_result;
    }

    @Override
    protected void initData() {

    }

    /**
     * Removes the first result whose id equals the given one and then stops. Leaving the loop
     * right after remove keeps the for-each from iterating a changed list, which would throw
     * ConcurrentModificationException.
     */
    public void deleteItem(Integer id) {
        for (MomentsModel model: dataList) {
            if (model.id == id) {
                dataList.remove(model);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void doSearch(String str) {
        searchStr = str;
        // Only page 1 is requested, so at most one page of matches is shown.
        NetSubscribe.doSearchMomentsResult(str,1, new CallBackSub<PagedResponse<MomentsModel>>() {
            @Override
            public void onSuccess(PagedResponse<MomentsModel> data) {
                if (data != null && data.data != null && data.data.size() > 0) {
                    showData(data.data);
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                showEmptyView();
            }
        });
    }


    /**
     * Each search replaces the previous results rather than adding to them, and the empty view is
     * hidden first.
     */
    private void showData(List<MomentsModel> list) {
        hideEmptyView();
        dataList.clear();
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void doLikeAndUnLike(final int position) {
        if (position >= dataList.size()) {
            return;
        }

        MomentsModel momentsModel = dataList.get(position);
        int momentId = momentsModel.id;
        if (momentId != -1) {
            if (momentsModel.is_like) {
                NetSubscribe.doMomentsUnLike(momentId,
                        new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        if (response != null && response.getData() != null) {
                            dataList.get(position).is_like = response.getData().is_like;
                            dataList.get(position).likes_count = response.getData().likes_count;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(getContext(),response.getMsg());
                    }
                }));
            } else {
                NetSubscribe.doMomentsLike(momentId,
                        new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        if (response != null && response.getData() != null) {
                            dataList.get(position).is_like = response.getData().is_like;
                            dataList.get(position).likes_count = response.getData().likes_count;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(getContext(),response.getMsg());
                    }
                }));
            }
        }
    }

    @Override
    public void clearResult() {
        dataList.clear();
        adapter.notifyDataSetChanged();
    }
}

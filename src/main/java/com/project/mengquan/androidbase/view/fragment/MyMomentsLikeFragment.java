/*
 * Lists the first page of moments liked by the user whose id arrives in the arguments under "id".
 * It follows the same flow as the liked-articles screen: it picks first- or third-person empty
 * text, requests page 1, and either shows the data or the empty view. The adapter comes from
 * CommonUtils.setMomentAdapter over the shared dataList. deleteItem lets callers drop one moment
 * by id from that list.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MyMomentsLikeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private MomentsAdapter adapter;
    /**
     * Created once in the constructor and only mutated afterwards, so the adapter returned by the
     * helper keeps rendering it.
     */
    private List<MomentsModel> dataList;

    public MyMomentsLikeFragment() {
        dataList = new ArrayList<>();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = (RecyclerView) mRootLayout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The returned adapter is kept so showData and deleteItem can notify it after they change
        // dataList.
        adapter = CommonUtils.setMomentAdapter(getActivity(), recyclerView, dataList);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A missing "id" becomes -1 and is still sent to the request.
            Integer userId = getArguments().getInt("id", -1);
            if (AppConfigLib.getUserInfo() != null && AppConfigLib.getUserInfo().id.equals(userId)) {
                ((TextView) findViewByIdFromFragment(com.project.mengquan.androidbase.R.id.tv_content)).setText("你还没有喜欢的内容哦~");
            } else {
                ((TextView) findViewByIdFromFragment(com.project.mengquan.androidbase.R.id.tv_content)).setText("TA还没有喜欢的内容哦~");
            }
            NetSubscribe.getMomentsLike(1, userId, new CallBackSub<PagedResponse<MomentsModel>>() {
                @Override
                public void onSuccess(PagedResponse<MomentsModel> pagedResponse) {
                    if (pagedResponse != null && pagedResponse.data != null && pagedResponse.data.size() > 0) {
                        showData(pagedResponse.data);
                    } else {
                        showEmptyView();
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    // Instead of calling super.onFailure, failure shows response.getMsg() as a
                    // warning toast and then the empty view.
                    MqToastHelper.showWarning(MyMomentsLikeFragment.this.getContext(), response.getMsg());
                    showEmptyView();
                }
            });

        }

    }

    /**
     * Removes at most the first moment whose id matches and then redraws the whole list. When no
     * item matches, the list and adapter are left untouched.
     */
    public void deleteItem(Integer id) {
        for (MomentsModel momentsModel : dataList) {
            if (momentsModel.id == id) {
                dataList.remove(momentsModel);
                adapter.notifyDataSetChanged();
                // the list was modified, so iteration cannot continue
                break;
            }
        }
    }

    private void showData(List<MomentsModel> data) {
        // Only reached with a non-empty page, so the empty view is always hidden here.
        hideEmptyView();
        dataList.clear();
        dataList.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_like;
    }
}

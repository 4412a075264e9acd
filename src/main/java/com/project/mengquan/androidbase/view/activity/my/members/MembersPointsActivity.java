/*
 * Shows the points total passed as the "score" extra and the first page of points history.
 * initView fills the header, wires its back button and attaches the adapter to dataList. loadData
 * shows a loading indicator, requests page 1, replaces the list on success, and hides the
 * indicator on both success and failure.
 */
package com.project.mengquan.androidbase.view.activity.my.members;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PointModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.MembersPointViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MembersPointsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;
    private List<PointModel> dataList = new ArrayList<>();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_members_points;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        // Falls back to 0 when the caller passes no "score" extra.
        int score = getIntent().getIntExtra("score", 0);
        ((TextView) findViewById(R.id.tv_points)).setText(String.valueOf(score));
        ((TextView) findViewById(R.id.view_title_points).findViewById(R.id.tv_title_text)).setText("我的积分");
        // hasTitle returns false, so this screen's title and back button live inside
        // view_title_points and are wired here.
        findViewById(R.id.view_title_points).findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new CommonRecyclerAdapter(dataList, new MembersPointViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        showLoading("");
        // Only page 1 is requested; no later pages are loaded by this screen.
        NetSubscribe.getPointsHistory(1, new CallBackSub<PagedResponse<PointModel>>() {
            @Override
            public void onSuccess(PagedResponse<PointModel> model) {
                hideLoading();
                // The list is replaced only when both the response and its data are present;
                // otherwise the previous rows stay.
                if (model != null && model.data != null) {
                    dataList.clear();
                    dataList.addAll(model.data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                // The base failure handling runs first, then the loading indicator is dismissed so
                // it does not stay on screen after an error.
                super.onFailure(baseResponse);
                hideLoading();
            }
        });
    }

    @Override
    protected String getEventName() {
        return "mine_point";
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_points;
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }
}

/*
 * Shows every rights tier of the KolInfo that MasterFragment passes in, as horizontally swiped
 * pages, along with the stored user's avatar, name and level. initView builds the list and makes
 * it snap like a pager. loadData then fills it from the intent extra "data".
 */
package com.project.mengquan.androidbase.view.activity.my.members;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.recyclerview.SpacesItemDecoration;
import com.project.mengquan.androidbase.model.response.KolInfo;
import com.project.mengquan.androidbase.view.viewholder.MembersMasterRightsViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人中心 权益栏
 */
public class MasterRightsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;
    /**
     * Each element is one page of rights, taken as is from KolInfo.all_rights, so the adapter
     * binds one inner list per item.
     */
    private List<List<KolInfo.Right>> dataList = new ArrayList<>();

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common_red;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_members_master_rights;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTitle("达人认证");

        recyclerView = findViewById(R.id.recyclerview);
        // Horizontal layout plus the snap helper below make each page take one swipe.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
        adapter = new CommonRecyclerAdapter(dataList,new MembersMasterRightsViewHolder(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 0));
        recyclerView.setAdapter(adapter);

        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each swipe settle on a single item, so the list behaves like a
        // pager.
        pagerSnapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if(layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Without the extra, kolInfo is null and the list and level stay empty, while the user
        // header below is still filled.
        KolInfo kolInfo = (KolInfo) getIntent().getSerializableExtra("data");
        if (kolInfo != null) {
            dataList.addAll(kolInfo.all_rights);
            adapter.notifyDataSetChanged();
            ((TextView)findViewById(R.id.tv_level)).setText("达人 "+kolInfo.kol_level);
        }
        // With no stored user, the avatar and name keep their layout defaults. A null avatar or
        // name shows as the text "null" through String.valueOf.
        if (AppConfigLib.getUserInfo() != null) {
            ((ImageView)findViewById(R.id.iv_head_portrait)).setImageURI(Uri.parse(String.valueOf(AppConfigLib.getUserInfo().avatar)));
            ((TextView)findViewById(R.id.tv_name)).setText(String.valueOf(AppConfigLib.getUserInfo().name));
        }
    }

    @Override
    protected String getEventName() {
        return "kol_right";
    }

}

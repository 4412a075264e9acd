/*
 * Lists the child regions of the "code" passed in by the parent picker, and opens further levels
 * by starting another instance of itself. A leaf tap returns its CommonUtils.getCityString as
 * "value". Each level's onActivityResult passes that value to the level above, so a deep choice
 * unwinds through every open instance back to the caller of MyChooseLocationActivity.
 */
package com.project.mengquan.androidbase.view.activity.my.location;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.RegionModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.viewholder.MyChooseLocationViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyChooseSubLocationActivity extends BaseActivity {

    private List<RegionModel> locations=new ArrayList<>();
    private CommonRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Request code for the nested instance of this same class, checked in onActivityResult.
     */
    private static int SUB_REQUEST_CODE=200;
    @Override
    protected String getEventName() {
        return "profile_city";
    }

    @Override
    protected void initView() {
        setTitle("设置地区");
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
        recyclerView=findViewById(com.huantansheng.easyphotos.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new CommonRecyclerAdapter<>(locations,new MyChooseLocationViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Ignores positions beyond the loaded list, so no index lookup runs for them.
                if(position<locations.size()){

                    if(locations.get(position).has_child){
                        String code=locations.get(position).code;
                        // Starts another instance of this activity for the child code. The number
                        // of stacked instances matches the depth of the region tree walked.
                        Intent intent=new Intent(getContext(),MyChooseSubLocationActivity.class);
                        intent.putExtra("code",code);
                        startActivityForResult(intent,SUB_REQUEST_CODE);
                    }else {
                        // A region without children ends the walk and returns its city string.
                        String str = CommonUtils.getCityString(locations.get(position));
                        Intent intent=new Intent();
                        intent.putExtra("value",str);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                }
            }
        });

    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void loadData() {
        // The parent's region code selects which children the server returns.
        String code=getIntent().getStringExtra("code");
        // The loading indicator is hidden on both success and failure, so it never stays up after
        // a reply.
        showLoading("");
        NetSubscribe.getRegions(code, new CallBackSub<List<RegionModel>>() {
            @Override
            public void onSuccess(List<RegionModel> regionModels) {
                hideLoading();
                // A null list leaves the current entries unchanged.
                if(regionModels!=null){
                    locations.clear();
                    locations.addAll(regionModels);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                // Runs the base callback's failure handling before hiding the loader.
                super.onFailure(baseResponse);
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the deeper level's "value" upward unchanged and closes, continuing the unwind
        // toward the top-level picker.
        if(resultCode==RESULT_OK&&requestCode==SUB_REQUEST_CODE){


                Intent intent=new Intent();
                intent.putExtra("value",data.getStringExtra("value"));
                setResult(RESULT_OK,intent);
                finish();

        }
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.activity_choose_location;
    }

    @Override
    protected int getTopBackground() {
        return com.project.mengquan.androidbase.R.drawable.bg_common;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}

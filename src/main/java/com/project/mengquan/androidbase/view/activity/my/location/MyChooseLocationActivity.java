/*
 * Top level of a region picker that returns a "value" string to its caller. loadData fetches the
 * root regions with a null code, and the list shows them below a header that displays the device's
 * current location. A region with children opens MyChooseSubLocationActivity for a result, and the
 * "value" it returns is passed up unchanged. A leaf region returns CommonUtils.getCityString of
 * that region. The title-bar "完成" button returns the located region, converted with
 * CommonUtils.getCityValue.
 */
package com.project.mengquan.androidbase.view.activity.my.location;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.netease.nim.uikit.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.map.LocationUtils;
import com.project.mengquan.androidbase.model.RegionModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.view.viewholder.MyChooseLocationViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyChooseLocationActivity extends BaseActivity {

    private List<RegionModel> locations=new ArrayList<>();
    private CommonRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Created with the activity and filled in place by the location callback. The "完成" button
     * reads whatever it holds at the moment of the tap.
     */
    private RegionModel regionModel=new RegionModel();
    /**
     * Matched in onActivityResult to recognise the sub-level picker's result.
     */
    private static int REQUEST_CODE=100;
    private TextView tvLocation;

    @Override
    protected String getEventName() {
        return "profile_location";
    }

    @Override
    protected void initView() {
        setTitle("设置地区");
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_title_right)).setText("完成");
        findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(regionModel!=null){
                    // Uses getCityValue, whereas list items and the header text use getCityString.
                    String str = CommonUtils.getCityValue(regionModel);
                    Intent intent=new Intent();
                    intent.putExtra("value",str);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    showWarning("获取定位信息失败");
                }

            }
        });
        recyclerView=findViewById(com.huantansheng.easyphotos.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new CommonRecyclerAdapter<>(locations,new MyChooseLocationViewHolder(getContext()));
        // Inflated against recyclerView with attachToRoot false, so layout params come from the
        // parent while the adapter attaches the view itself.
        View headerView=LayoutInflater.from(getContext()).inflate(com.project.mengquan.androidbase.R.layout.view_header_choose_location,recyclerView,false);
        // Kept in a field so the location callback can update the header text later.
        tvLocation=(TextView)headerView.findViewById(com.project.mengquan.androidbase.R.id.tv_location_value);
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Only a region with children opens the next level, and its code is passed as the
                // "code" extra.
                if(position<locations.size()&&locations.get(position).has_child){
                    String code=locations.get(position).code;
                    Intent intent=new Intent(getContext(),MyChooseSubLocationActivity.class);
                    intent.putExtra("code",code);
                    // The child's choice comes back through onActivityResult.
                    startActivityForResult(intent,REQUEST_CODE);
                }else {
                    // A leaf region ends the flow here and returns its city string directly.
                    String str = CommonUtils.getCityString(locations.get(position));
                    Intent intent=new Intent();
                    intent.putExtra("value",str);
                    setResult(RESULT_OK,intent);
                    finish();
                }


            }
        });
       // Called after tvLocation and the adapter are set up, so the callback always has a header
       // view to write into.
       getLocation();
    }

    private void getLocation() {
        // Location updates start inside the permission callback, after the permission check has
        // run.
        PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionUtils.OnPermissionRequestListener() {
            @Override
            public void onPermissionRequest(boolean granted, String permission) {
                //开启定位
                LocationUtils.start(getContext(), new LocationUtils.onLocationListener() {
                    @Override
                    public void getData(AMapLocation location) {
                        // Copies province, city (stored in name_cn) and district from the fix into
                        // the shared model.
                        regionModel.province=location.getProvince();
                        regionModel.name_cn=location.getCity();
                        regionModel.district=location.getDistrict();
                        // The header's text view is found once when the header is inflated, so it
                        // is available whether or not the header is attached.
                        tvLocation.setText(CommonUtils.getCityString(regionModel));
                    }
                });
            }

            @Override
            public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {

            }
        });
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void loadData() {
        // A null code asks for the top-level regions.
        NetSubscribe.getRegions(null, new CallBackSub<List<RegionModel>>() {
            @Override
            public void onSuccess(List<RegionModel> regionModels) {
                locations.clear();
                // Refills the list the adapter shares, then refreshes it.
                locations.addAll(regionModels);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(BaseResponse baseResponse) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the sub-level's "value" up as this activity's own result and closes. If the child
        // is cancelled, this picker stays open.
        if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE){
            if(data!=null){
                Intent intent=new Intent();
                intent.putExtra("value",data.getStringExtra("value"));
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    protected int getContentLayout() {
        // Uses the same layout as MyChooseSubLocationActivity.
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

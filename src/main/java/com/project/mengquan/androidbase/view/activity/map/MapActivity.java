/*
 * Shows a single place on a 2D map and offers driving navigation to it. The coordinates, title and
 * address come from the starting intent and become one marker, whose custom info window carries a
 * navigation button. Separately, loadData checks location permission and stores the current city
 * in AppConfigLib, and onQueryTextChange later reads that city for its input-tips query. The
 * MapView is driven through the activity's own lifecycle callbacks.
 */
package com.project.mengquan.androidbase.view.activity.map;

import android.Manifest;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.map.LocationUtils;
import com.project.mengquan.androidbase.utils.PermissionUtils;

import java.util.List;

/**
 * 地址页面
 */
public class MapActivity extends BaseActivity implements SearchView.OnQueryTextListener, Inputtips.InputtipsListener
{
    /**
     * Result code that onGetInputtips treats as success; any other code is reported in a toast.
     */
    public static final int REQUEST_SUC = 1000;

    /**
     * Set in onCreate and then used without a null check by every lifecycle override below.
     */
    private MapView mMapView = null;

    /**
     * Destination coordinates read from the intent in loadMapData; the info window's navigation
     * click reads these fields again rather than the marker, so they must stay equal to the
     * marker's position.
     */
    private double latitude;

    private double longitude;


    @Override
    protected void initView()
    {
        setTitle("地图");
        initSearchView();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mMapView = (MapView) findViewById(R.id.bmapView);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        // Called only after the map view has received onCreate, matching the lifecycle note above.
        loadMapData();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Forwards state so the map can restore it from the bundle handed to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void loadData()
    {
        // Only the single-permission callback acts, and it starts location whether or not the
        // permission was already held, since alreadyHasPersmission is not checked; the array-based
        // variant is empty.
        PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionUtils.OnPermissionRequestListener()
        {
            @Override
            public void onPermissionRequest(boolean alreadyHasPersmission, String permission)
            {
                final Context context = MapActivity.this.getContext();
                // The first fix is not used directly: it triggers a second request on the
                // application context, and only that result's city is saved.
                LocationUtils.start(context, new LocationUtils.onLocationListener()
                {
                    @Override
                    public void getData(AMapLocation location)
                    {
                        LocationUtils.start(MapActivity.this.getApplicationContext(), new LocationUtils.onLocationListener()
                        {
                            @Override
                            public void getData(AMapLocation location)
                            {
                                // The stored city later scopes the input-tips query in
                                // onQueryTextChange.
                                AppConfigLib.setCity(location.getCity());
                            }
                        });

                    }
                });
            }

            @Override
            public void onPermissionRequest(boolean allowIt, @NonNull String[] permissions, int[] grantResults)
            {

            }
        });



    }

    private void initSearchView()
    {
    }


    /**
     * 加载地图数据
     */
    private void loadMapData()
    {
        // A missing extra falls back to -1, so without coordinates the marker is placed at
        // latitude -1, longitude -1 rather than being skipped.
        latitude = getIntent().getDoubleExtra("latitude", -1);
        longitude = getIntent().getDoubleExtra("longitude", -1);
        String title  = getIntent().getStringExtra("title");
        String address = getIntent().getStringExtra("address");
        //获取地图对象
        if (mMapView != null)
        {
            AMap aMap = mMapView.getMap();
            LatLng latLng = new LatLng(latitude,longitude);
            // 描述地标
            MarkerOptions option = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_openmap_focuse_mark)))
                    .title(title).snippet(address);
            aMap.addMarker(option);

            // Jumps without animation to zoom level 11, centred on the marker.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));

            aMap.setInfoWindowAdapter(new MqInfoWindowAdapter());

            // Tapping a marker whose window is open closes it and returns true to consume the tap;
            // otherwise it returns false so the map's default click handling runs.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                        return true;
                    } else {
                        return false;
                    }
                }
            });


        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Empty text sends no request, but the method still returns true to mark the change as
        // handled.
        if (!TextUtils.isEmpty(newText))
        {
            // Tips are limited to the city saved by loadData; before a fix arrives, this is
            // whatever AppConfigLib already holds.
            InputtipsQuery inputquery = new InputtipsQuery(newText, AppConfigLib.getCity());
            Inputtips inputTips = new Inputtips(MapActivity.this, inputquery);
            inputTips.setInputtipsListener(this);
            // Asynchronous; results arrive in onGetInputtips on this activity.
            inputTips.requestInputtipsAsyn();
        }
        return true;
    }

    @Override
    public void onGetInputtips(List<Tip> result, int resultcode)
    {
        // Only the failure branch acts: any code other than 1000 is shown in a toast.
        if (resultcode == REQUEST_SUC)
        {

        } else
        {
            Toast.makeText(this, "错误码 :" + resultcode, Toast.LENGTH_SHORT).show();
        }
        System.out.println();
    }

    @Override
    protected int getContentLayout()
    {
        return R.layout.activity_map;
    }

    @Override
    protected int getTopBackground()
    {
        return R.drawable.bg_common;
    }

    @Override
    protected boolean hasTitle()
    {
        return true;
    }

    @Override
    protected IBasePresenter getPresenter()
    {
        return null;
    }


    /**
     * Builds the whole info window for a marker from view_map_window, filling it with the marker's
     * title and snippet.
     */
    private class MqInfoWindowAdapter implements AMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(final Marker marker) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_window, null);
           TextView title = view.findViewById(R.id.tv_title);
           title.setText(marker.getTitle());
           TextView snipest = view.findViewById(R.id.tv_snipest);
           snipest.setText(marker.getSnippet());
           view.findViewById(R.id.iv_nav).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The destination uses the activity's latitude and longitude fields rather than
                   // the marker's position, the navigation library's own LatLng type, and an empty
                   // POI id.
                   Poi poi = new Poi(String.valueOf(marker.getTitle()), new com.amap.api.maps.model.LatLng(latitude,longitude), "");

                   // No start point or waypoints, only the destination, in driving mode.
                   AmapNaviParams params = new AmapNaviParams(null, null, poi, AmapNaviType.DRIVER);


                   // Opens the route page from the application context with no callback listener.
                   AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params,null);


               }
           });
            return view;

        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returns null; the window is built entirely by getInfoWindow.
            return null;
        }
    }
}

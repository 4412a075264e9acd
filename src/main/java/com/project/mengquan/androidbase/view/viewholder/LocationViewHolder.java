/*
 * Shows a location as a single label in the vh_location row, built from the city and district of a
 * LocationModel. The first row hides its top spacer. When both parts are empty, a string resource
 * is shown instead.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.LocationModel;

public class LocationViewHolder extends BaseViewHolder<LocationModel>{
    private TextView tvName;
    private View marginView;
    public LocationViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        marginView = findViewById(R.id.marginView);
    }

    @Override
    public void setData(LocationModel data, int position) {
        if(position==0){
            marginView.setVisibility(View.GONE);
        }else{
            marginView.setVisibility(View.VISIBLE);
        }
        if(data!=null){
            // Both city and district null or empty means there is no place to show, so the
            // publish_location_hide string resource is displayed.
            if(TextUtils.isEmpty(data.city)&&TextUtils.isEmpty(data.district)){
                tvName.setText(getContext().getResources().getString(R.string.publish_location_hide));
            }else{
                // Joins the non-empty parts with a space after the city: city "Hangzhou" with
                // district "Xihu" gives "Hangzhou Xihu", district alone gives "Xihu", and city
                // alone gives "Hangzhou " with a trailing space.
                StringBuffer stringBuffer  =new StringBuffer();
                if(!TextUtils.isEmpty(data.city)){
                    stringBuffer.append(data.city).append(" ");
                }
                if(!TextUtils.isEmpty(data.district)){
                    stringBuffer.append(data.district);
                }
                tvName.setText(stringBuffer);
            }
        }
    }

    @Override
    public BaseViewHolder<LocationModel> getInstance() {
        return new LocationViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_location;
    }
}

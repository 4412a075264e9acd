/*
 * Shows one page of member rights as a three-column grid inside an outer row. onCreateView builds
 * the inner RecyclerView with a GridLayoutManager and a CommonRecyclerAdapter. That adapter is
 * given the holder's own dataList and a MembersRightsViewHolder instance for the grid items.
 * setData then replaces the list contents and notifies the adapter, so the adapter keeps working
 * on the same list object throughout.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.response.KolInfo;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MembersMasterRightsViewHolder extends BaseViewHolder<List<KolInfo.Right>>{
    private CommonRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private View marginView;
    private List<KolInfo.Right> dataList = new ArrayList<>();
    public MembersMasterRightsViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        marginView = findViewById(R.id.marginView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        adapter = new CommonRecyclerAdapter(dataList,new MembersRightsViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void setData(List<KolInfo.Right> data, int position) {
        if(data!=null){
            // The list is cleared and refilled, not reassigned, because the adapter was built
            // around this exact list object.
            dataList.clear();
            dataList.addAll(data);
            adapter.notifyDataSetChanged();
            if(position==0){
                // The first page gets left padding of half the gap between the screen width and
                // the x694 dimension; a 1080 px screen with that dimension at 694 px gives
                // (1080-694)/2 = 193 px.
                rootView.setPadding((QMUIDisplayHelper.getScreenWidth(getContext())- CommonUtils.getDimensionPixel(R.dimen.x694))/2,0,0,0);
            }else if(position==data.size()-1){
                rootView.setPadding(0,0,(QMUIDisplayHelper.getScreenWidth(getContext())- CommonUtils.getDimensionPixel(R.dimen.x694))/2,0);
            }else{
                // Other pages reset padding to zero so a reused row does not keep an edge page's
                // padding.
                rootView.setPadding(0,0,0,0);
            }
        }
    }

    @Override
    public BaseViewHolder<List<KolInfo.Right>> getInstance() {
        return new MembersMasterRightsViewHolder(getContext());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_members_level_rights_page;
    }
}

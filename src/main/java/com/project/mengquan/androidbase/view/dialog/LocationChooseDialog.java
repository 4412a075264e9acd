/*
 * Lists LocationModel entries in a vertical RecyclerView and reports the tapped row's position
 * through OnLocationChooseListener. The list can come from the constructor, before the views
 * exist, or later from setDataList, which replaces the adapter. Outside touches do not cancel the
 * sheet.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.model.LocationModel;
import com.project.mengquan.androidbase.view.viewholder.LocationViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 位置选择对话框
 */
public class LocationChooseDialog extends BaseFullScreenDialog {

    private ImageView tvCancel;
    private OnLocationChooseListener onLocationChooseListener;
    private CommonRecyclerAdapter adapter;
    private RecyclerView recyclerView;

    public LocationChooseDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Instance field initializers run before this constructor body, so dataList already exists
     * even though it is declared below; the adapter built in onViewCreated reads from it.
     */
    public LocationChooseDialog(@NonNull Context context, List<LocationModel> dataList) {
        super(context);
        this.dataList.addAll(dataList);
    }

    private List<LocationModel> dataList = new ArrayList<>();

    /**
     * Needs recyclerView, so call it only after onViewCreated has bound the views. It copies the
     * items into dataList but gives the new adapter the passed list itself, and swaps that adapter
     * in for the earlier one.
     */
    public void setDataList(List<LocationModel> list) {
        dataList.clear();
        dataList.addAll(list);
        adapter = new CommonRecyclerAdapter<LocationModel>(list, new LocationViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int Position) {
                // With this adapter a choice closes the dialog, but only when a listener is set;
                // without one the tap does nothing.
                if (onLocationChooseListener != null) {
                    onLocationChooseListener.onChoose(Position);
                    dismiss();
                }
            }
        });
    }


    @Override
    protected void onViewCreated() {
        tvCancel = findViewById(R.id.iv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonRecyclerAdapter<LocationModel>(dataList, new LocationViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int Position) {
                // This first adapter reports the choice without dismissing.
                if (onLocationChooseListener != null) {
                    onLocationChooseListener.onChoose(Position);
                }


            }
        });
        // FLAG_ALT_FOCUSABLE_IM inverts how this window interacts with the input method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


    }



    public void setOnLocationChooseListener(OnLocationChooseListener onToastEventListener) {
        this.onLocationChooseListener = onToastEventListener;
    }


    public interface OnLocationChooseListener {
        void onChoose(int position);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_bottom_choose_location;
    }
}

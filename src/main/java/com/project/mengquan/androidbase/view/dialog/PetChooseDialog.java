/*
 * Shows a list of PetModel rows in which the user can toggle any number of entries and then commit
 * the result. setDataList copies the caller's list into the dialog's own list and builds the
 * adapter. It also wires a click handler that flips both the row view's selected state and the
 * model's isSelect flag. The commit button hands that same internal list, flags included, to the
 * OnPetChooseListener and then closes the dialog. setDataList uses recyclerView, which
 * onViewCreated assigns, so it must be called after the views exist.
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
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.view.viewholder.PetViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PetChooseDialog extends BaseFullScreenDialog {
    /**
     * The dialog owns this copy. Later changes to the caller's list do not appear here, but the
     * PetModel objects are shared with the caller.
     */
    private List<PetModel> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;
    private ImageView tvCancel;
    private OnPetChooseListener onPetChooseListener;

    public PetChooseDialog(@NonNull Context context) {
        super(context);
    }

    public PetChooseDialog(@NonNull Context context, List<PetModel> dataList) {
        super(context);
        // clear then addAll replaces the contents instead of appending; a null argument would
        // throw from addAll.
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    public void setDataList(List<PetModel> dataList){
        this.dataList.clear();
        this.dataList.addAll(dataList);

        // Each call makes a new adapter and replaces the one set before, so the click handler is
        // bound to the latest adapter only.
        adapter = new CommonRecyclerAdapter<>(this.dataList, new PetViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Each click toggles the row, so two clicks leave it unselected. The view state
                // and the model flag change together, so they stay in step.
                if(!view.isSelected()){
                    view.setSelected(true);
                    PetChooseDialog.this.dataList.get(position).isSelect = true;
                }else{
                    view.setSelected(false);
                    PetChooseDialog.this.dataList.get(position).isSelect = false;
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_bottom_choose_pet;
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
        recyclerView = findViewById(com.huantansheng.easyphotos.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing the same value as flag and mask sets only this bit and leaves the window's other
        // flags as they were.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onPetChooseListener!=null){
                    // Every row is passed, selected or not, so the receiver has to filter on
                    // isSelect.
                    onPetChooseListener.onChoose(dataList);
                }
                dismiss();
            }
        });
    }

    public void setOnPetChooseListener(OnPetChooseListener onPetChooseListener) {
        this.onPetChooseListener = onPetChooseListener;
    }

    public interface OnPetChooseListener{
        void onChoose(List<PetModel> pets);
    }
}

/*
 * Search screen for pet kinds, opened for a result by the kind-picking step with a "type" extra.
 * Each edit of the text box sends a search for page 1 of kinds of that type and replaces the list
 * with the returned results, or shows the empty view when none come back. Tapping a result returns
 * its kind_id and kind_name with RESULT_OK and closes the screen; cancel closes it with no result.
 */
package com.project.mengquan.androidbase.view.activity.step;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.widget.ClearEditText;
import com.project.mengquan.androidbase.model.PetTypeModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.SearchPetTypeViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建宠物-选择种类 搜索
 */
public class AddPetStepTwoSearchActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;
    private List<PetTypeModel> dataList = new ArrayList<>();
    private EditText editText;


    private int type = 1;


    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected String getEventName() {
        return "pet_search_kind";
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_step_two_search;
    }

    /**
     * Left empty because results come only from typing.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 1);
        recyclerView = findViewById(R.id.recyclerview);
        editText = (ClearEditText) findViewById(R.id.et_search_main_activity);
        editText.requestFocus();
        findViewById(R.id.cancel_main_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFinish();
            }
        });
        adapter = new CommonRecyclerAdapter(dataList, new SearchPetTypeViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("kind_id", dataList.get(position).id);
                intent.putExtra("kind_name", dataList.get(position).name);
                setResult(RESULT_OK, intent);
                doFinish();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hides the empty view on every edit before the new search runs.
                hideEmptyView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is empty once newlines are removed clears the list and sends no
                // request.
                if (!TextUtils.isEmpty(s.toString().replaceAll("\n", ""))) {
                    doSearch(s.toString());
                } else {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void doSearch(String key) {
        // Always asks for page 1; each keystroke sends its own request, and each successful
        // response replaces the list.
        NetSubscribe.doSearchPetsResult(type, key, 1, new CallBackSub<PagedResponse<PetTypeModel>>() {
            @Override
            public void onSuccess(PagedResponse<PetTypeModel> response) {
                if (response != null && response.data != null && response.data.size() > 0) {
                    hideEmptyView();
                    dataList.clear();
                    dataList.addAll(response.data);
                    adapter.notifyDataSetChanged();
                } else {
                    // The previous results stay in dataList while the empty view is shown.
                    showEmptyView();
                }
            }
        });
    }

    /**
     * The view is looked up on each call, and nothing happens if the layout has no view with this
     * id.
     */
    protected void showEmptyView() {
        View view = findViewById(R.id.empty_view);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyView() {
        View view = findViewById(R.id.empty_view);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}

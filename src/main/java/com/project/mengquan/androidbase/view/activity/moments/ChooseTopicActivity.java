/*
 * Lets the user pick one topic and hands back a formatted topic string under the "topics" extra.
 * Three paths end the screen with RESULT_OK: tapping a row from the first page loaded by loadData,
 * creating a new topic through AddTopicDialog and doAddTopic, or taking the string returned by
 * SearchTopicActivity for request 101. Each path builds its own result intent and finishes at
 * once, so only one topic is returned. Back press also reports RESULT_OK, but with no data.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.dialog.AddTopicDialog;
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择话题页面
 */
public class ChooseTopicActivity extends BaseActivity {

    private CommonRecyclerAdapter adapter;

    private RecyclerView recyclerView;

    private TextView rightTitle;

    /**
     * Backing list of the adapter; loadData clears and refills it.
     */
    private List<TagModel> topics = new ArrayList<>();

    private int selectNum = 0;

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.topic_choose));
        rightTitle = findViewById(com.netease.nim.uikit.R.id.tv_title_right);
        // Always enabled here, because it opens the add-topic dialog rather than confirming a
        // selection.
        rightTitle.setEnabled(true);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(getResources().getString(R.string.topic_right_title));
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTopicDialog dialog = new AddTopicDialog(getContext());
                dialog.setOnClickListener(new AddTopicDialog.onClickListener() {
                    @Override
                    public void onEnsure(String text) {
                        // The entered text is sent straight to the server, with no check in this
                        // class.
                        doAddTopic(text);
                    }
                });
                dialog.show();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new CommonRecyclerAdapter<>(topics, new TopicViewHolder(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter( adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                Intent intent = new Intent();
                // Formatting is left to CommonUtils.getTopicString; doAddTopic uses the same
                // helper, so both paths return the same shape.
                intent.putExtra("topics", CommonUtils.getTopicString(topics.get(position).title));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), SearchTopicActivity.class), 101);
            }
        });
        ((TextView)findViewById(R.id.et_search)).setText(R.string.topic_search_hint);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentLayout() {
        // Shares the friend-picker layout, which must supply recyclerview, tv_search and et_search
        // for initView.
        return R.layout.activity_choose_aite;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadData() {
        // Loads page 1 only.
        NetSubscribe.getTopicList(1, new CallBackSub<PagedResponse<TagModel>>(){
            @Override
            public void onSuccess(PagedResponse<TagModel> topicModelPagedResponse) {
                // A null response or null data keeps the current list.
                if (topicModelPagedResponse != null && topicModelPagedResponse.data != null) {
                    topics.clear();
                    topics.addAll(topicModelPagedResponse.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK == resultCode){
            if(data != null){
                switch (requestCode){
                    case 101:
                        Intent intent = new Intent();
                        // Forwards the search screen's string unchanged.
                        intent.putExtra("topics", data.getStringExtra("topics"));
                        this.setResult(RESULT_OK, intent);
                        this.finish();
                        break;
                }
            }
        }

    }

    private void doAddTopic(String text){
        // The loading indicator is cleared on both success and failure.
        showLoading("");
        TagModel tagModel = new TagModel();
        tagModel.title = text;
        NetSubscribe.doAddTopic(tagModel, new CallBackSub<TagModel>(){
            @Override
            public void onSuccess(TagModel t) {
                hideLoading();
                // A null body only hides the loader and keeps the screen open.
                if(t != null){
                    Intent intent = new Intent();
                    intent.putExtra("topics",CommonUtils.getTopicString(t.title));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                super.onFailure(baseResponse);
                hideLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK with no intent before the default back handling, so a caller sees a
        // success code with null data and must not assume a topic is present.
        setResult(RESULT_OK,null);
        super.onBackPressed();
    }
}

/*
 * Lets the user search topics by name and hands the chosen topic back to the calling screen. Each
 * text edit runs searchTopic, whose callback refills the result list and decides whether to show a
 * single header entry offering the typed text itself as a topic. The adapter shares both lists, so
 * they are changed in place and then notifyDataSetChanged is called. Tapping a result or the
 * header sets RESULT_OK with a "topics" extra built by CommonUtils.getTopicString, then finishes.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonHeaderRecyclerAdapter;
import com.project.mengquan.androidbase.common.widget.ClearEditText;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.viewholder.TopicHeaderViewHolder;
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CommonHeaderRecyclerAdapter adapter;
    /**
     * Results for the latest successful query. The adapter holds this same list instance, so the
     * list is cleared and refilled rather than replaced.
     */
    private List<TagModel> topicResults=new ArrayList<>();
    /**
     * Holds zero or one entry: the typed text, shown only when no result title equals it exactly.
     */
    private List<TagModel> headerDatas=new ArrayList<>();
    private EditText editText;

    @Override
    protected String getEventName() {
        return "hashtag_search";
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        // Cast to ClearEditText at lookup, but the field is typed as a plain EditText, so only
        // EditText methods are used on it.
        editText = (ClearEditText) findViewById(com.project.mengquan.androidbase.R.id.et_search);
        editText.requestFocus();
        findViewById(com.project.mengquan.androidbase.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        editText.setHint(getResources().getString(com.project.mengquan.androidbase.R.string.topic_search_hint));
        // The header list and the result list are passed separately, each with its own view
        // holder.
        adapter = new CommonHeaderRecyclerAdapter<>(headerDatas, topicResults, new TopicHeaderViewHolder(getContext()), new TopicViewHolder(getContext()));
        adapter.setOnItemClickListenr(new CommonHeaderRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {

                Intent intent = new Intent();
                // The position is used directly as an index into topicResults. The title goes
                // through CommonUtils.getTopicString before it is returned under "topics".
                intent.putExtra("topics", CommonUtils.getTopicString(topicResults.get(position).title));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hides any earlier empty state before each edit, so it does not stay on screen
                // while the new query runs.
                hideEmptyView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty edit sends one request. For example, typing "cat" one letter at a
                // time sends searches for "c", "ca" and "cat".
                if (!TextUtils.isEmpty(s.toString())) {
                    searchTopic(s.toString());
                } else {

                    // Empty text makes no request. Both lists are cleared locally, so the list
                    // goes blank.
                    topicResults.clear();
                    headerDatas.clear();
                    adapter.notifyDataSetChanged();

                }
            }
        });

    }

    private void searchTopic(final String name) {
        // Only page 1 is requested, so only the first page of matches is shown.
        NetSubscribe.doSearchTopic(name, 1, new CallBackSub<PagedResponse<TagModel>>() {
            @Override
            public void onSuccess(PagedResponse<TagModel> tagModelPagedResponse) {
                // A null response or null data shows the empty view and leaves the lists as they
                // were.
                if (tagModelPagedResponse == null || tagModelPagedResponse.data == null) {
                    showEmptyView();
                    return;
                }
                topicResults.clear();
                topicResults.addAll(tagModelPagedResponse.data);
                // Example: the query "dog" returning "dogs" and "dog food" has no exact match, so
                // a header for "dog" appears. If "dog" is among the results, the header is
                // removed.
                if (!hasSameResult(name)) {
                    // The header entry is created once and reused; its title is overwritten on
                    // each response.
                    if (headerDatas.size()==0) {
                        TagModel tagModel = new TagModel();
                        tagModel.title = name;
                        headerDatas.add(tagModel);
                    }
                    headerDatas.get(0).title=name;
                    // Registered again on each response. The listener captures that response's
                    // name, so the latest registration decides what a header tap returns.
                    adapter.setOnHeaderClickListenr(new CommonHeaderRecyclerAdapter.OnHeaderClickListener() {
                        @Override
                        public void onItemClicked(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("topics", CommonUtils.getTopicString(name));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    headerDatas.clear();
                }
                // One refresh after both lists are updated, so header and results redraw together.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showEmptyView() {
        View view = findViewById(com.project.mengquan.androidbase.R.id.empty_view);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        View view = findViewById(com.project.mengquan.androidbase.R.id.empty_view);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 判断搜索结果是否和搜索内容相同
     *
     * @param name 搜索内容
     */
    private boolean hasSameResult(String name) {
        for (TagModel tagModel : topicResults) {
            // Exact, case-sensitive comparison: "Dog" does not match "dog", so the header would
            // still appear.
            if (tagModel.title.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.activity_step_two_search;
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter; network calls go straight through NetSubscribe.
        return null;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getFullBackground() {
        return com.project.mengquan.androidbase.R.drawable.bg_common;
    }
}

/*
 * Searches users by keyword as it is typed and returns the tapped one to the caller. Every text
 * change calls searchUser, which asks for page 1 of matches and replaces userResults, the list the
 * adapter shows. A row tap puts that UserInfo under the "friend" extra with RESULT_OK and
 * finishes; ChooseAiteFriendActivity reads this for request code 102. The close icon calls
 * doFinish instead.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.widget.ClearEditText;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.FriendViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索朋友页面
 */
public class SearchAiteFriendsActivity extends BaseActivity {

    private CommonRecyclerAdapter adapter;

    private RecyclerView recyclerView;

    private EditText editText;

    /**
     * Replaced in place on each successful search, so the adapter keeps the same list reference.
     */
    private List<UserInfo> userResults = new ArrayList<>();

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        editText = (ClearEditText) findViewById(com.project.mengquan.androidbase.R.id.et_search);
        // 获取焦点
        editText.requestFocus();
        findViewById(com.project.mengquan.androidbase.R.id.iv_close).setOnClickListener((view)->{
            SearchAiteFriendsActivity.this.doFinish();
        });
        editText.setHint(getResources().getString(com.project.mengquan.androidbase.R.string.aite_search_hint));
        adapter = new CommonRecyclerAdapter<>(userResults, new FriendViewHolder(getContext()));
        adapter.setOnItemClickListenr((view,position)->{

            Intent intent = new Intent();
            // UserInfo goes into the extra as a Serializable, matching the getSerializableExtra
            // read in the calling screen.
            intent.putExtra("friend", userResults.get(position));
            this.setResult(RESULT_OK,intent);
            this.finish();

        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter( adapter);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit, including clearing the field, so an empty key is searched
                // too.
                SearchAiteFriendsActivity.this.searchUser(editable.toString());
            }
        });

    }

    private void searchUser(String key){
        // Each keystroke starts its own request, and whichever response completes last decides the
        // list shown.
        NetSubscribe.doSearchUser(key, 1, new CallBackSub<PagedResponse<UserInfo>>(){
            @Override
            public void onSuccess(PagedResponse<UserInfo> userInfoPagedResponse) {
                // A null response or null data keeps the previous results.
                if(userInfoPagedResponse != null &&  userInfoPagedResponse.data != null){
                    userResults.clear();
                    userResults.addAll(userInfoPagedResponse.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.activity_step_two_search;
    }

    @Override
    protected int getFullBackground() {
        return com.project.mengquan.androidbase.R.drawable.bg_common;
    }


    @Override
    protected void loadData() {

    }
}

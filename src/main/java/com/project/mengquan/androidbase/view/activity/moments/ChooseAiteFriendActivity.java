/*
 * Lets the user pick people from the first page of those the current user follows, and returns
 * them to the caller. loadData fills friends, which the adapter shows; each tap flips a row's
 * selected state, its UserInfo.select flag and selectNum together, and setRightTitle shows the
 * count on the confirm button. The intent extra chooseType decides the result shape: 1 returns a
 * Serializable list of UserInfo under "friends", and any other value returns a mention string.
 * Search opens SearchAiteFriendsActivity with request 102, and the single user chosen there is
 * returned at once in the same shape.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.viewholder.FriendSelectViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择朋友页面
 */
public class ChooseAiteFriendActivity extends BaseActivity {

    private CommonRecyclerAdapter adapter;

    private RecyclerView recyclerView;

    private TextView rightTitle;

    /**
     * Shared by the adapter and by the select flags; loadData clears and refills it.
     */
    private List<UserInfo> friends = new ArrayList<>();

    /**
     * Count of rows currently selected, kept in step with the select flags by the click handler.
     */
    private int selectNum = 0;

    @Override
    protected void initView() {
        // An empty or missing title extra falls back to the aite_choose string.
        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }else{
            setTitle(getResources().getString(R.string.aite_choose));
        }
        rightTitle = findViewById(com.netease.nim.uikit.R.id.tv_title_right);
        // Starts disabled, because selectNum is 0.
        setRightTitle(selectNum);
        rightTitle.setVisibility(View.VISIBLE);
        // 点击完成
        rightTitle.setOnClickListener((view) -> {
            // Read on each click; a missing extra gives 0, which returns the string form.
            int chooseType = getIntent().getIntExtra("chooseType", 0);
            Intent intent = new Intent();
            if(chooseType == 1){
                List<UserInfo> selects = new ArrayList<>();
                for (UserInfo friend : friends) {
                    if(friend.select){
                        selects.add(friend);
                    }
                }
                intent.putExtra("friends", (Serializable) selects);
            }else{
                intent.putExtra("friends",getFriendsString());
            }

            this.setResult(RESULT_OK,intent);
            this.finish();
        });
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new CommonRecyclerAdapter<>(friends, new FriendSelectViewHolder(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter( adapter);
        adapter.setOnItemClickListenr((view,position)->{
            // The row view's selected state decides the direction, and the model flag and count
            // follow it. Example: tapping two rows gives selectNum 2 and the button reads 确定(2);
            // tapping one of them again drops it to 确定(1).
            if(view.isSelected()){
                view.setSelected(false);
                friends.get(position).select = false;
                selectNum --;
                setRightTitle(selectNum);
            }else{
                view.setSelected(true);
                friends.get(position).select = true;
                selectNum ++;
                setRightTitle(selectNum);
            }
        });
        findViewById(R.id.tv_search).setOnClickListener((view)->{
            // Request code 102 is handled in onActivityResult.
            startActivityForResult(new Intent(getContext(), SearchAiteFriendsActivity.class), 102);
        });

    }

    /**
     * Zero or below disables confirm, so a result is only sent after at least one pick; the number
     * shown comes from the selectNum field.
     */
    private void setRightTitle(int selectNum) {
        if(selectNum <= 0){
            rightTitle.setText("确定");
            rightTitle.setEnabled(false);
        }else{
            rightTitle.setText("确定("+ this.selectNum +")");
            rightTitle.setEnabled(true);
        }
    }

    private String getFriendsString(){
        StringBuilder builder = new StringBuilder();
        for (UserInfo friend : friends) {
            if(friend.select){
                builder.append("@");
                builder.append(friend.name);
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentLayout() {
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
        // Fetches only page 1 of the logged-in user's follow list.
        NetSubscribe.getFocus(AppConfigLib.getUserInfo().id, 1, new CallBackSub<PagedResponse<FriendInfo>>(){
            @Override
            public void onSuccess(PagedResponse<FriendInfo> response) {
                // A null response or null data leaves the current list untouched.
                if(response != null && response.data != null){
                    friends.clear();
                    friends.addAll(response.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, or null data, leaves this screen open.
        if(RESULT_OK == resultCode){
            if(data != null){
                switch (requestCode){
                    case 102:
                        Intent intent = new Intent();
                        int chooseType = getIntent().getIntExtra("chooseType", 0);
                        // Returns the searched user on their own; any selections made in this list
                        // are not included.
                        UserInfo user =  (UserInfo) data.getSerializableExtra("friend");
                        if(chooseType == 1){
                            List<UserInfo> results = new ArrayList<>();
                            results.add(user);
                            intent.putExtra("friends",(Serializable)results);
                        }else{
                            intent.putExtra("friends", CommonUtils.getAiteString(user.name));
                        }
                        this.setResult(RESULT_OK,intent);
                        this.finish();
                        break;
                }
            }
        }

    }
}

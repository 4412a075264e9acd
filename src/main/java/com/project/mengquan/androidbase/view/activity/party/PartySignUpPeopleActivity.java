/*
 * Lists the people signed up for one party and lets the user follow any of them. loadData reads
 * the party id from the launching intent, requests the first page of sign-ups and appends them to
 * dataList, which the adapter built in initView displays. Tapping follow on a row sends a follow
 * request; on success it marks that person as followed and refreshes the list.
 */
package com.project.mengquan.androidbase.view.activity.party;

import android.support.v7.widget.RecyclerView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.viewholder.my.FansViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PartySignUpPeopleActivity extends BaseActivity {

    /**
     * Backing list owned by this activity and shared with the adapter, so it is changed in place
     * and each change is followed by notifyDataSetChanged.
     */
    private List<UserInfo> dataList = new ArrayList<>();

    private RecyclerView recyclerView;

    private CommonRecyclerAdapter adapter;

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_common_list;
    }

    @Override
    protected int getTopBackground() {
        return com.project.mengquan.androidbase.R.drawable.bg_common;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTitle("已报名的宠友");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        FansViewHolder holder = new FansViewHolder(getContext());
        // The listener is stored in a static field of FansViewHolder, so it serves every holder
        // rather than only this one; position indexes into dataList.
        FansViewHolder.onFocusClickListener = new FansViewHolder.OnFocusClickListener() {
            @Override
            public void onFocus(final int position) {
                NetSubscribe.doFollow(dataList.get(position).id, new CallBackSub<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        // Looks the item up again by the same position once the request succeeds,
                        // sets is_following on it and then redraws every row.
                        UserInfo userInfoData = dataList.get(position);
                        userInfoData.is_following = true;
                        adapter.notifyDataSetChanged();
                        MqToastHelper.showToast(AppConfigLib.getContext(), com.project.mengquan.androidbase.R.string.TOAST_FOUCUS);
                    }
                });
            }
        };
        adapter = new CommonRecyclerAdapter<>(dataList, holder);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // -1 means the id is missing; in that case no request is made and the list stays empty.
        int partyId = getIntent().getIntExtra("id", -1);
        if (partyId != -1) {
            showLoading("");
            // Only page 1 is requested; the FriendInfo items are added to the UserInfo list, so
            // FriendInfo must be a UserInfo type.
            NetSubscribe.getSignUpPeople(partyId, 1, new CallBackSub<PagedResponse<FriendInfo>>() {
                @Override
                public void onSuccess(PagedResponse<FriendInfo> response) {
                    hideLoading();
                    // The loading view is hidden before the null check, so it also goes away when
                    // the response carries no data.
                    if (response != null && response.data != null) {
                        dataList.addAll(response.data);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    // Failure keeps the base handling and then hides the loading view, as the
                    // success path does.
                    super.onFailure(response);
                    hideLoading();
                }
            });
        }
    }
}

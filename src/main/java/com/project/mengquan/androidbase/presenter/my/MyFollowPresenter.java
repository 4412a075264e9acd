/*
 * Fetches the first page of the users that a given user follows and passes its rows to the view.
 * The callback checks that the view is still attached before touching it.
 */
package com.project.mengquan.androidbase.presenter.my;

import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.contract.my.MyFollowContract;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;

/**
 * 关注列表：加载某用户关注的人的第一页。
 */
public class MyFollowPresenter extends BasePresenter<MyFollowContract.IView> implements MyFollowContract.IPresenter {
    public MyFollowPresenter(MyFollowContract.IView view) {
        super(view);
    }

    @Override
    public void getData(Integer id) {
        // Always page 1 for the given user id. This presenter never asks for later pages.
        NetSubscribe.getFocus(id, 1, new CallBackSub<PagedResponse<FriendInfo>>() {
            @Override
            public void onSuccess(PagedResponse<FriendInfo> data) {
                // Results arriving after the view went away are dropped.
                if (getView() == null) {
                    return;
                }
                // Only the rows reach the view; the total and page numbers in the response are
                // dropped.
                getView().showData(data.data);
            }
        });
    }
}

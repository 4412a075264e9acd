/*
 * Loads the signed-in user's info and submits edits to it, and both calls show the info the server
 * returns. Each method returns early when no view is attached, because the callback is built from
 * the view's context. Each callback checks again, because the view may go away while the request
 * runs.
 */
package com.project.mengquan.androidbase.presenter.my;

import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.contract.my.MyPersonInfoContract;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;

/**
 * 主人信息：加载当前用户信息，修改后提交并显示服务器返回的新信息。
 */
public class MyPersonInfoPresenter extends BasePresenter<MyPersonInfoContract.IView> implements MyPersonInfoContract.IPresenter {
    public MyPersonInfoPresenter(MyPersonInfoContract.IView view) {
        super(view);
    }

    @Override
    public void getUserInfo() {
        // The view's context lets the request show the page's loading view.
        if (getView() == null) {
            return;
        }
        NetSubscribe.getUserInfo(new CallBackSub<UserInfo>(getView().getContext()) {
            @Override
            public void onSuccess(UserInfo data) {
                if (getView() == null) {
                    return;
                }
                getView().showUserInfo(data);
            }
        });
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        if (getView() == null) {
            return;
        }
        // The edited info is sent as given, and the page is redrawn from the server's answer
        // rather than from the local edits.
        NetSubscribe.updateUserInfo(userInfo, new CallBackSub<UserInfo>(getView().getContext()) {
            @Override
            public void onSuccess(UserInfo data) {
                if (getView() == null) {
                    return;
                }
                getView().showUserInfo(data);
            }
        });
    }
}

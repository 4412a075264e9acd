/*
 * Loads the signed-in user's info for the side menu. It stores the info in the app-wide config,
 * then shows it if the view is still attached.
 */
package com.project.mengquan.androidbase.presenter.my;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.contract.my.MyMenuContract;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;

/**
 * 侧边菜单：加载当前用户信息。
 */
public class MyMenuPresenter extends BasePresenter<MyMenuContract.IView> implements MyMenuContract.IPresenter {
    public MyMenuPresenter(MyMenuContract.IView view) {
        super(view);
    }

    @Override
    public void loadUserInfo() {
        // The callback is built without a context, unlike the person-info requests, which pass the
        // view's context.
        NetSubscribe.getUserInfo(new CallBackSub<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The cached own user info is refreshed too; the menu's friend links read its id.
                AppConfigLib.updateUserInfo(data);
                // The cache update above runs before this check, so the stored user info is
                // refreshed even when the menu is gone.
                if (getView() == null) {
                    return;
                }
                getView().showUserInfo(data);
            }
        });
    }
}

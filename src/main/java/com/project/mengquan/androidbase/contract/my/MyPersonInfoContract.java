/*
 * Presenter and view pair: getUserInfo takes no arguments, updateUserInfo takes a whole UserInfo,
 * and the view receives a UserInfo through showUserInfo, which has no nullability annotation.
 */
package com.project.mengquan.androidbase.contract.my;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;
import com.project.mengquan.androidbase.model.UserInfo;

/**
 * 我的信息
 *
 */
public interface MyPersonInfoContract {
    interface IPresenter extends IBasePresenter<IView> {
        void getUserInfo();

        void updateUserInfo(UserInfo userInfo);
    }

    interface IView extends IBaseView {
        void showUserInfo(UserInfo data);
    }
}

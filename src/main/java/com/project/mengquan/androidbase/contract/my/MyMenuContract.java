/*
 * Presenter and view pair: loadUserInfo takes no arguments, and showUserInfo receives a UserInfo
 * marked Nullable, so any view implementation must handle null data.
 */
package com.project.mengquan.androidbase.contract.my;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;
import com.project.mengquan.androidbase.model.UserInfo;

import org.jetbrains.annotations.Nullable;

/**
 * 我的目录Contract
 *
 */
public interface MyMenuContract {

    interface IPresenter extends IBasePresenter<IView> {
        void loadUserInfo();
    }

    interface IView extends IBaseView {
        void showUserInfo(@Nullable UserInfo data);
    }
}

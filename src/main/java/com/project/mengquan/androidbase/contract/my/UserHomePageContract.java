/*
 * Presenter and view pair for loading a user's info and following or unfollowing by nullable
 * Integer id. The three load methods take no parameters, while the view exposes getAccid and
 * getUserId_2, which an implementation can read.
 */
package com.project.mengquan.androidbase.contract.my;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;
import com.project.mengquan.androidbase.model.UserInfo;

import org.jetbrains.annotations.Nullable;

public interface UserHomePageContract {
  interface IPresenter extends IBasePresenter<IView> {

    void loadMyInfo();

    void loadOthersInfo();

    void loadOthersInfoByAccId();

    void focus(@Nullable Integer id);

    void unfocus(@Nullable Integer id);
  }

  interface IView extends IBaseView {

    String getAccid();

    Integer getUserId_2();

    void showUserInfo(@Nullable UserInfo data);
  }
}

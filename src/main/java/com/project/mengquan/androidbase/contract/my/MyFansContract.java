/*
 * Presenter and view pair: getData takes a boxed Integer id, so callers may pass null, and the
 * view receives a list of FriendInfo.
 */
package com.project.mengquan.androidbase.contract.my;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;
import com.project.mengquan.androidbase.model.FriendInfo;

import java.util.List;

public interface MyFansContract {
    interface IPresenter extends IBasePresenter<IView> {
        void getData( Integer id);
    }

    interface IView extends IBaseView {
        void showData(List<FriendInfo> data);
    }
}

/*
 * Presenter and view pair with no members of its own beyond IBasePresenter and IBaseView.
 */
package com.project.mengquan.androidbase.contract.my;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;

public interface MyOrderContract {
    interface IPresenter extends IBasePresenter<IView> {

    }

    interface IView extends IBaseView {

    }
}

/*
 * Ties the order view to the base presenter; it holds no state and sends no requests.
 */
package com.project.mengquan.androidbase.presenter.my;

import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.contract.my.MyOrderContract;

/**
 * 我的订单：页面没有数据请求。
 */
public class MyOrderPresenter extends BasePresenter<MyOrderContract.IView> implements MyOrderContract.IPresenter {
    public MyOrderPresenter(MyOrderContract.IView view) {
        super(view);
    }
}

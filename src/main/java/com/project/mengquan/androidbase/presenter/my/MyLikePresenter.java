/*
 * Ties the likes view to the base presenter and sends no requests, since each page's fragment
 * loads its own data.
 */
package com.project.mengquan.androidbase.presenter.my;

import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.contract.my.MyLikeContract;

/**
 * 我的点赞：各页由fragment自行加载，这里没有请求。
 */
public class MyLikePresenter extends BasePresenter<MyLikeContract.IView> implements MyLikeContract.IPresenter {
    public MyLikePresenter(MyLikeContract.IView view) {
        super(view);
    }
}

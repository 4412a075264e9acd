/*
 * Ties the collections view to the base presenter and sends no requests; the pages inside load
 * their own data.
 */
package com.project.mengquan.androidbase.presenter.my;

import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.contract.my.MyCollectionsContract;

/**
 * 我的收藏：各页由fragment自行加载，这里没有请求。
 */
public class MyCollectionsPresenter extends BasePresenter<MyCollectionsContract.IView> implements MyCollectionsContract.IPresenter {
    public MyCollectionsPresenter(MyCollectionsContract.IView view) {
        super(view);
    }
}

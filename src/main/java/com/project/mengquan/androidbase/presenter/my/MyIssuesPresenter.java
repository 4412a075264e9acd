/*
 * Ties the issues view to the base presenter and sends no requests, since the page loads and pages
 * its own list.
 */
package com.project.mengquan.androidbase.presenter.my;

import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.contract.my.MyIssuesContract;

/**
 * 我的动态：列表由页面自行分页加载，这里没有请求。
 */
public class MyIssuesPresenter extends BasePresenter<MyIssuesContract.IView> implements MyIssuesContract.IPresenter {
    public MyIssuesPresenter(MyIssuesContract.IView view) {
        super(view);
    }
}

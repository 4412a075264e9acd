/*
 * Fragment counterpart that gives BaseFragment a plain BasePresenter with this fragment attached
 * as its view.
 */
package com.project.mengquan.androidbase.common;

/**
 * description：不带mvp的Fragment的基类
 */

public abstract class SimpleBaseFragment extends BaseFragment<BasePresenter> implements IBaseView {

    @Override
    protected BasePresenter getPresenter() {
        return new BasePresenter(this);
    }

}

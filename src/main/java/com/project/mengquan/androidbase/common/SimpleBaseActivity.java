/*
 * Activity base for screens without their own presenter logic. It gives BaseActivity a plain
 * BasePresenter bound to this activity, the common background drawable, and a title bar.
 */
package com.project.mengquan.androidbase.common;

import com.project.mengquan.androidbase.R;

/**
 * description：不带mvp的Activity的基类
 */

public abstract class SimpleBaseActivity extends BaseActivity<IBasePresenter> implements IBaseView {


    @Override
    protected IBasePresenter getPresenter() {
        return new BasePresenter(this);
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}

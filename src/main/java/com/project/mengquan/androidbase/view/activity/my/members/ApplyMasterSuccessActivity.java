/*
 * Shows the static confirmation screen that ApplyMasterActivity opens after a successful
 * application, with a titled red header and no presenter.
 */
package com.project.mengquan.androidbase.view.activity.my.members;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;

/**
 * 达人认证 提交成功
 */
public class ApplyMasterSuccessActivity extends BaseActivity {
    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected int getTopBackground() {
        return R.drawable.bg_common_red;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_members_apply_master_success;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTitle("达人认证");
    }

    /**
     * Nothing to fetch; the screen is just its layout and title.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected String getEventName() {
        return "kol_success";
    }

}

/*
 * Sets up the order screen through BaseActivity's hooks: the shared full background, a
 * MyOrderPresenter, the order layout and a fixed title. initView and loadData are empty, so the
 * screen shows only what the layout itself declares and requests no data here.
 */
package com.project.mengquan.androidbase.view.activity.my

import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.contract.my.MyOrderContract
import com.project.mengquan.androidbase.presenter.my.MyOrderPresenter

@Route(path = "/my/order")
class MyOrderActivity : BaseActivity<MyOrderContract.IPresenter>(), MyOrderContract.IView {
    override fun getFullBackground(): Int {
        return R.drawable.bg_common
    }

    override fun getPresenter(): MyOrderContract.IPresenter {
        return MyOrderPresenter(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_my_order
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun getTitleStr(): String {
        return "我的订单"
    }

    override fun initView() {
    }
    override fun loadData() {
    }
}

/*
 * Shows the welcome pages as a horizontal, snap-paged list whose item count sets the number of
 * pages, all rendered by one WelcomeViewholder. Its quit callback sends the user on to
 * LoginActivity with two boolean flags set.
 */
package com.project.mengquan.androidbase.view.activity.step

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.widget.LinearLayout

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.view.activity.login.LoginActivity
import com.project.mengquan.androidbase.view.viewholder.WelcomeViewholder

import kotlinx.android.synthetic.main.activity_welcome_register.*

class WelcomeActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {
    override fun getPresenter(): BasePresenter<IBaseView> {
        return BasePresenter(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_welcome_register
    }

    override fun getFullBackground(): Int {
        return R.color.theme_color
    }

    private val dataList = ArrayList<Any>()
    private lateinit var adapter:CommonRecyclerAdapter<Any>
    override fun initView() {
        recyclerview.layoutManager = LinearLayoutManager(this,LinearLayout.HORIZONTAL,false)
        val viewholder = WelcomeViewholder(context)
        viewholder.setOnQuitClickListener(object :WelcomeViewholder.OnQuitClickListener{
            override fun onQuit() {
                val intent =Intent(context, LoginActivity::class.java)
                // Both flags are extras for LoginActivity to read; this screen only sets them to
                // true.
                intent.putExtra("first_need_findfriends", true)
                intent.putExtra("success", true)
                startActivity(intent)
            }

        })
        adapter = CommonRecyclerAdapter<Any>(dataList,viewholder)
        recyclerview.adapter = adapter
        // Snapping makes each swipe stop on a single full page instead of scrolling freely.
        val pagerHelper = PagerSnapHelper()
        pagerHelper.attachToRecyclerView(recyclerview)
    }

    override fun loadData() {
        // The three items carry no data, so they only fix the page count at three; adding or
        // removing one changes how many pages appear.
        dataList.add(Any())
        dataList.add(Any())
        dataList.add(Any())
    }
}

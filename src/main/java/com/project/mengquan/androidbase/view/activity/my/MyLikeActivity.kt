/*
 * Shows a user's likes in two swipeable pages, articles first and moments second, for the user id
 * given in the launching intent. Both fragments receive that id through one shared argument
 * Bundle. A tab bar is bound to the ViewPager, and the title depends on whether the id matches the
 * logged-in user. The activity stays registered on the default EventBus from initView until
 * onDestroy, so moment deletions reach the moments page.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent
import com.project.mengquan.androidbase.contract.my.MyLikeContract
import com.project.mengquan.androidbase.presenter.my.MyLikePresenter
import com.project.mengquan.androidbase.view.fragment.MyArticleLikeFragment
import com.project.mengquan.androidbase.view.fragment.MyMomentsLikeFragment
import kotlinx.android.synthetic.main.activity_my_like.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/my/like")
class MyLikeActivity : BaseActivity<MyLikeContract.IPresenter>(), MyLikeContract.IView {
    /**
     * Page selected when initView finishes; the default 0 opens the articles page unless it is
     * changed before initView runs.
     */
    var index = 0
    /**
     * Kept as a field, unlike the article fragment, so onEvent can reach it after setup.
     */
    var myMomentsLikeFragment: MyMomentsLikeFragment? =null

    override fun getFullBackground(): Int {
        return R.drawable.bg_common
    }

    override fun getPresenter(): MyLikeContract.IPresenter {
        return MyLikePresenter(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_my_like
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun getTitleStr(): String {
        return "我的点赞"
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        val id = intent.getIntExtra("id",-1)
        val userInfo = AppConfigLib.getUserInfo()
        // With no logged-in user, or an id that differs from that user's (including -1 from a
        // missing extra), the alternate title is used; only a match shows the own-likes title.
        if(userInfo == null || userInfo.id != id){
            setTitle("TA的点赞")
        }else{
            setTitle("我的点赞")
        }
        val fragmentFirst = MyArticleLikeFragment()
        myMomentsLikeFragment = MyMomentsLikeFragment()
        val bundle = Bundle()
        bundle.putInt("id",id)
        fragmentFirst.arguments = bundle
        // The same Bundle object is set as the arguments of both fragments.
        myMomentsLikeFragment?.arguments = bundle
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Returns the instances built above, so each position maps to the same fragment; any
            // index other than 1 falls back to the article fragment.
            override fun getItem(p0: Int): Fragment {
                return when(p0){
                    0 ->{
                        fragmentFirst
                    }
                    1 ->{
                        myMomentsLikeFragment?: throw NullPointerException()
                    }
                    else ->{
                        fragmentFirst
                    }
                }
            }

            override fun getCount(): Int {
                return 2
            }
        }

        // Tab labels follow the same order as the getItem pages: articles, then moments.
        val list   =  arrayListOf<String>()
        list.add("文章")
        list.add("宠友圈")
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tabs across the navigator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = NavigatorAdapter(viewPager,list)
        indicator.navigator = commonNavigator
        // Keeps the indicator's selection and scroll in step with the pager.
        ViewPagerHelper.bind(indicator, viewPager)
        viewPager.currentItem = index
    }
    @Subscribe
    fun onEvent(event: MomentDeleteEvent) {
        // Does nothing until initView has created the moments fragment; after that, the event's id
        // is passed to its deleteItem.
        myMomentsLikeFragment?.let{
            myMomentsLikeFragment?.deleteItem(event.id)
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun loadData() {
    }
    /**
     * Fixed key returned to BaseActivity through this override.
     */
    override fun getEventName(): String? {
        return "mine_like_index"
    }
}

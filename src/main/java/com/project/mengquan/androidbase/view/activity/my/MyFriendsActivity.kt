/*
 * Shows a user's followed and follower lists as two swipeable tabs under a tab indicator. The tab
 * to open on comes from the routed "index" extra, which ARouter injects in onCreate. The "id"
 * extra names the user: it picks the title and is passed to both tab fragments. A header row opens
 * the find-new-friends screen.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter
import com.project.mengquan.androidbase.view.fragment.MyFansFragment
import com.project.mengquan.androidbase.view.fragment.MyFollowFragment

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_my_friends.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

@Route(path = "/my/friends")
class MyFriendsActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {
    /**
     * Starting tab of the pager: 0 is the followed list and 1 the followers list. It stays 0 when
     * the extra is absent.
     */
    @Autowired
    @JvmField
    var index: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so index is already read from the intent if the
        // base class builds the view during that call.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun getPresenter(): BasePresenter<IBaseView>? = null

    override fun getFullBackground() = R.drawable.bg_common

    override fun loadData() {

    }

    override fun initView() {
        val myFollowFragment = MyFollowFragment()
        val myFansFragment = MyFansFragment()

        // Without an "id" extra this is -1. With no stored user info, userId is null and never
        // equals id, so the title falls to the "TA" form.
        var id = intent.getIntExtra("id", -1)
        val userId = AppConfigLib.getUserInfo()?.id

        if (userId == id) {
            setTitle("我的宠友")
        } else {
            setTitle("TA的宠友")
        }

        // Both fragments share one Bundle, so each receives the same "id" argument.
        var bundle = Bundle()
        bundle.putInt("id", id)
        myFollowFragment.setArguments(bundle)
        myFansFragment.setArguments(bundle)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // FragmentPagerAdapter calls getItem only when it creates the fragment for a page.
                // Each statistics event is therefore sent on first creation, not on every visit to
                // the tab.
                return when (position) {
                    0 -> {
                        onStatistEvent("mine_following_index")
                        myFollowFragment
                    }
                    1 -> {
                        onStatistEvent("mine_follower_index")
                        myFansFragment
                    }
                    else -> myFollowFragment
                }
            }

            override fun getCount() = 2
        }
        val navigatorList = ArrayList<String>()
        navigatorList.add("关注")
        navigatorList.add("粉丝")
        val commonNavigatorLeft = CommonNavigator(this)
        commonNavigatorLeft.isAdjustMode = true
        commonNavigatorLeft.adapter = NavigatorAdapter(viewPager, navigatorList)
        indicator.navigator = commonNavigatorLeft
        ViewPagerHelper.bind(indicator, viewPager)
        // ViewPager clamps the item into 0..1, so an out-of-range index opens the nearest tab.
        viewPager.setCurrentItem(index)

        rl_find_friends.setOnClickListener { startActivity(Intent(context, MyFindNewFriendsActivity::class.java)) }
    }

    override fun hasTitle() = true

    /**
     * Default title. initView replaces it through setTitle, using the "id" comparison.
     */
    override fun getTitleStr() = "我的宠友"

    override fun getContentLayout() = R.layout.activity_my_friends

}

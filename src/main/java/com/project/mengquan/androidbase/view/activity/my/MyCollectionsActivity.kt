/*
 * Shows the user's collections as two swipeable tabs: saved articles and saved activities.
 * initView gives the ViewPager a fragment adapter, builds a MagicIndicator navigator from the
 * matching tab titles, links the indicator to the pager, and then opens the tab chosen by index.
 * The activity loads no data itself, because loadData is empty.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.support.v4.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter
import com.project.mengquan.androidbase.contract.my.MyCollectionsContract
import com.project.mengquan.androidbase.presenter.my.MyCollectionsPresenter
import com.project.mengquan.androidbase.view.fragment.MyArticleCollectionsFragment
import com.project.mengquan.androidbase.view.fragment.MyPartyCollectionsFragment
import kotlinx.android.synthetic.main.activity_my_collections.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 我的收藏
 */
@Route(path = "/my/collections")
class MyCollectionsActivity : BaseActivity<MyCollectionsContract.IPresenter>(), MyCollectionsContract.IView {

    /**
     * Sets the starting tab: 0 is articles and 1 is activities. It is read once at the end of
     * initView, so it must be set before initView runs.
     */
    var index: Int = 0

    override fun getPresenter(): MyCollectionsContract.IPresenter {
        return MyCollectionsPresenter(this)
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun getTitleStr(): String {
        return "我的收藏"
    }

    override fun getEventName(): String? {
        return "mine_favorite"
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_my_collections
    }

    override fun getFullBackground(): Int {
        return R.drawable.bg_common
    }

    override fun initView() {
        // A new fragment is created for each position the pager asks for. Position 0 is articles
        // and 1 is activities.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = when (position) {
                0 -> {
                    MyArticleCollectionsFragment()
                }
                1 -> {
                    MyPartyCollectionsFragment()
                }
                else -> {
                    MyArticleCollectionsFragment()
                }
            }
            override fun getCount() = 2
        }

        // The title order must match the fragment positions in getItem, because the navigator maps
        // title i to page i.
        val tabTitles = ArrayList<String>()
        tabTitles.add("文章")
        tabTitles.add("活动")
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two tabs evenly across the indicator's width instead of letting
        // them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = NavigatorAdapter(viewPager, tabTitles)
        indicator.navigator = commonNavigator
        // Links page scrolls and selections to the indicator. The navigator adapter receives the
        // same viewPager, so a tab tap can switch pages.
        ViewPagerHelper.bind(indicator, viewPager)
        // The pager adapter is assigned before this line because ViewPager ignores currentItem
        // while it has no adapter. For example, index = 1 opens the activities tab.
        viewPager.currentItem = index
    }

    /**
     * Left empty: the activity fetches nothing, and the pager's fragments show the content.
     */
    override fun loadData() {

    }
}

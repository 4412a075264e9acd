/*
 * Shows a search box above two panels: a panel of five type buttons, visible while the box is
 * empty, and a ViewPager of five search result fragments with a tab indicator, visible once text
 * is typed. The shared index records the selected page, so both a text change and a page switch
 * call doSearch on fragmentList[index] with the box's current text. Tapping a type button opens
 * SingleSearchActivity with that button's position as the type extra. The activity registers with
 * EventBus in initView and unregisters in onDestroy, and it forwards moment deletions to the
 * moments page.
 */
package com.project.mengquan.androidbase.view.activity.search

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent
import com.project.mengquan.androidbase.common.widget.ClearEditText
import com.project.mengquan.androidbase.view.fragment.ArticleSearchResultFragment
import com.project.mengquan.androidbase.view.fragment.BaseFragment
import com.project.mengquan.androidbase.view.fragment.MomentsSearchResultFragment
import com.project.mengquan.androidbase.view.fragment.PartySearchResultFragment
import com.project.mengquan.androidbase.view.fragment.TopicSearchResultFragment
import com.project.mengquan.androidbase.view.fragment.UserSearchResultFragment

import kotlinx.android.synthetic.main.activity_search_global.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *
 * 全局搜索
 */
class GlobalSearchActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView, View.OnClickListener {
    /**
     * Page order matters: positions 0 to 4 match the tab titles, the type extras sent in onClick
     * and the fragment order that SingleSearchActivity builds.
     */
    var fragmentList = mutableListOf<BaseFragment>()
    /**
     * Kept apart from the list so that onEvent can reach the moments page directly.
     */
    var momentsSearchResultFragment: MomentsSearchResultFragment? = null
    /**
     * Position of the selected page. It is updated in onPageSelected and read on every text
     * change, and it starts at 0, the article page.
     */
    var index = 0



    override fun getPresenter(): BasePresenter<IBaseView>? {
        return null
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_search_global
    }

    override fun getEventName(): String {
        return "main_search"
    }

    override fun loadData() {

    }


    override fun initView() {
        EventBus.getDefault().register(this)
        momentsSearchResultFragment = MomentsSearchResultFragment()
        fragmentList.add(ArticleSearchResultFragment())
        fragmentList.add(momentsSearchResultFragment!!)
        fragmentList.add(TopicSearchResultFragment())
        fragmentList.add(PartySearchResultFragment())
        fragmentList.add(UserSearchResultFragment())

        // Pages are served straight from fragmentList, so the page count is the list size, five
        // here.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(i: Int): Fragment {
                return fragmentList[i]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            // Switching pages reruns the current keyword on the newly shown fragment, so each page
            // shows results for the same text.
            override fun onPageSelected(i: Int) {
                index = i
                val fragment = fragmentList[index]
                val keyword = findViewById<ClearEditText>(R.id.edittext).text.toString()
                fragment.doSearch(keyword)
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })

        // Tab titles, one per page, in fragmentList order.
        val list = mutableListOf<String>()
        list.add("文章")
        list.add("动态")
        list.add("话题")
        list.add("活动")
        list.add("宠友")
        // 初始化magicIndicator
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = NavigatorAdapter(viewPager, list)
        indicator.navigator = commonNavigator
        // Links the indicator to the pager so the highlighted tab follows page scrolls and
        // selections.
        ViewPagerHelper.bind(indicator, viewPager)

        viewPager.currentItem = index

        findViewById<TextView>(R.id.tv_search_article).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_moments).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_topic).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_party).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_friends).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)

        findViewById<ClearEditText>(R.id.edittext).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Any text, even a single space, swaps the type panel for the result panel;
                // clearing the box swaps them back.
                if (editable.isNotEmpty()) {
                    findViewById<RelativeLayout>(R.id.rl_choose_type).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_result).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_choose_type).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_result).visibility = View.GONE
                }
                // The search runs on every change, including with an empty keyword once the box is
                // cleared, and only on the selected page; other pages catch up in onPageSelected.
                val fragment = fragmentList[index]
                val keyword = findViewById<ClearEditText>(R.id.edittext).text.toString()
                fragment.doSearch(keyword)
            }
        })
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // One intent is built up front and used by whichever type button was tapped; the cancel
        // branch ignores it.
        val intent = Intent(context, SingleSearchActivity::class.java)
        when (id) {
            R.id.tv_cancel -> {
                doFinish()
            }
            R.id.tv_search_article -> {
                onStatistEvent("main_feed_search")
                // Type values 0 to 4 index SingleSearchActivity's fragment and hint lists,
                // matching the page order here.
                intent.putExtra("type", 0)
                startActivity(intent)
            }
            R.id.tv_search_moments -> {
                onStatistEvent("main_moment_search")
                intent.putExtra("type", 1)
                startActivity(intent)
            }
            R.id.tv_search_topic -> {
                onStatistEvent("main_hashtag_search")
                intent.putExtra("type", 2)
                startActivity(intent)
            }
            R.id.tv_search_party -> {
                onStatistEvent("main_event_search")
                intent.putExtra("type", 3)
                startActivity(intent)
            }
            R.id.tv_search_friends -> {
                onStatistEvent("main_friend_search")
                intent.putExtra("type", 4)
                startActivity(intent)
            }
        }
    }


    /**
     * Unregistering here pairs with the register call in initView, so the bus stops delivering
     * events to a finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives moment deletions and removes the item by id from the moments page; other pages are
     * not updated.
     */
    @Subscribe
    fun onEvent(event: MomentDeleteEvent) {
        if (momentsSearchResultFragment != null) {
            momentsSearchResultFragment?.deleteItem(event.id)
        }
    }

    override fun getTopBackground(): Int {
        return R.drawable.bg_common
    }
}

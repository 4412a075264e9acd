/*
 * Shows one kind of search result under a search box, with the kind and the box's hint both chosen
 * by the integer "type" extra. initView builds all five result fragments and wires the listeners.
 * loadData then reads the type, adds fragmentList[type] to the frame layout and sets the hint, so
 * initView must run first. Each edit hides the active fragment's empty view, then searches with
 * the text, or clears the results when only newlines or nothing remain. Moment deletions that
 * arrive on EventBus are forwarded to the moments fragment.
 */
package com.project.mengquan.androidbase.view.activity.search

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent
import com.project.mengquan.androidbase.common.widget.ClearEditText
import com.project.mengquan.androidbase.view.fragment.ArticleSearchResultFragment
import com.project.mengquan.androidbase.view.fragment.BaseFragment
import com.project.mengquan.androidbase.view.fragment.MomentsSearchResultFragment
import com.project.mengquan.androidbase.view.fragment.PartySearchResultFragment
import com.project.mengquan.androidbase.view.fragment.TopicSearchResultFragment
import com.project.mengquan.androidbase.view.fragment.UserSearchResultFragment

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *
 * 单项搜索
 */
class SingleSearchActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {

    var fragmentList: ArrayList<BaseFragment> = arrayListOf()
    /**
     * Created when the activity is constructed and committed once in loadData.
     */
    val fragmentTransaction = supportFragmentManager.beginTransaction()
    /**
     * Defaults to 0, the article fragment, when the extra is missing; values outside 0 to 4 throw
     * when indexing fragmentList or the hint list.
     */
    var type = 0
    var momentsSearchResultFragment: MomentsSearchResultFragment? = null
    override fun getPresenter(): BasePresenter<IBaseView>? {
        return null
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_search_single
    }


    override fun loadData() {
        type = intent.getIntExtra("type", 0)
        fragmentTransaction.add(R.id.frameLayout, fragmentList[type]).commit()

        // Hints in fragmentList order, so list[type] matches the fragment just added.
        val list = mutableListOf<String>()
        list.add("搜文章")
        list.add("搜动态")
        list.add("搜话题")
        list.add("搜活动")
        list.add("搜宠友")

        findViewById<ClearEditText>(R.id.edittext).hint = list[type]
    }


    override fun initView() {
        EventBus.getDefault().register(this)
        momentsSearchResultFragment = MomentsSearchResultFragment()
        fragmentList.add(ArticleSearchResultFragment())
        fragmentList.add(momentsSearchResultFragment!!)
        fragmentList.add(TopicSearchResultFragment())
        fragmentList.add(PartySearchResultFragment())
        fragmentList.add(UserSearchResultFragment())

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { doFinish() }
        findViewById<ClearEditText>(R.id.edittext).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Runs before every edit, so any empty-state view disappears while the user types.
                fragmentList[type].hideEmptyView()
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val keyword = editable.toString()
                // Newlines are stripped only for this test. For example, "\n" clears the results,
                // while "dog\n" searches with the full text, newline included.
                val filterIndex = keyword.replace("\n", "")
                if (!TextUtils.isEmpty(filterIndex)) {
                    val fragment = fragmentList[type]
                    val keyword = findViewById<ClearEditText>(R.id.edittext).text.toString()
                    fragment.doSearch(keyword)
                } else {
                    fragmentList[type].clearResult()
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: MomentDeleteEvent) {
        // Deletions go to the moments fragment whichever type is shown.
        if (momentsSearchResultFragment != null) {
            momentsSearchResultFragment?.deleteItem(event.id)
        }
    }

    override fun getTopBackground(): Int {
        return R.drawable.bg_common
    }
}

/*
 * Shows a single ChatSearchResultFragment under a search box and a cancel button. initView creates
 * the fragment and wires the listeners. loadData then adds the fragment to the frame layout
 * through a transaction opened when the activity object is constructed, so initView must run
 * before loadData and loadData may run only once. Each edit first hides the fragment's empty view,
 * then either searches with the typed text or clears the results.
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
import com.project.mengquan.androidbase.common.widget.ClearEditText
import com.project.mengquan.androidbase.view.fragment.ChatSearchResultFragment

/**
 *
 * 聊天搜索
 */
class ChatSearchActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {

    var chatSearchResultFragment: ChatSearchResultFragment? = null
    /**
     * Opened when the activity is constructed and committed in loadData; a transaction can be
     * committed only once.
     */
    val fragmentTransaction = supportFragmentManager.beginTransaction()


    override fun getPresenter(): BasePresenter<IBaseView>? {
        return null
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_search_single
    }

    override fun getEventName(): String {
        return "chat_friend_search"
    }

    override fun loadData() {
        fragmentTransaction.add(R.id.frameLayout, chatSearchResultFragment!!).commit()
    }


    override fun initView() {
        chatSearchResultFragment = ChatSearchResultFragment()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { doFinish() }
        findViewById<ClearEditText>(R.id.edittext).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                chatSearchResultFragment?.hideEmptyView()
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val keyword = editable.toString()
                // Newlines are removed only for this emptiness check. For example, "\n" clears the
                // results, while "cat\n" searches with the full text, newline included.
                val filterIndex = keyword.replace("\n", "")
                if (!TextUtils.isEmpty(filterIndex)) {
                    chatSearchResultFragment?.doSearch(findViewById<ClearEditText>(R.id.edittext).text.toString())
                } else {
                    chatSearchResultFragment?.clearResult()
                }
            }
        })
    }

    override fun getTopBackground(): Int {
        return R.drawable.bg_common
    }
}

/*
 * Lists, page by page, the topics a user has taken part in. The user comes from the "id" extra,
 * which also sets the title wording. A SimplePagedListDelegate owns the list and adapter and asks
 * this activity for each page. loadData fetches that page from the network and passes the result
 * to the delegate's callback. The delegate's empty callbacks toggle empty_view. Tapping a topic
 * opens it, and tapping the search field opens the topic search for the same user.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.content.Intent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.common.SimplePagedListDelegate
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.contract.my.MyIssuesContract
import com.project.mengquan.androidbase.model.TagModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.presenter.my.MyIssuesPresenter
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder

import kotlinx.android.synthetic.main.activity_my_issues.*

@Route(path = "/my/issues")
class MyIssuesActivity : BaseActivity<MyIssuesContract.IPresenter>(), MyIssuesContract.IView {

    override fun getPresenter(): MyIssuesContract.IPresenter {
        return MyIssuesPresenter(this)
    }

    override fun getEventName(): String? {
        return "mine_hashtag_index"
    }

    override fun loadData() {
    }

    /**
     * 空数据View，如果不需要空数据View的情况下为null
     */
    fun showEmptyView() {
        empty_view?.apply {
            visibility = View.VISIBLE
        }
    }

    fun hideEmptyView() {
        empty_view?.apply {
            visibility = View.GONE
        }

    }

    override fun initView() {

        // Defaults to -1 without an extra. A null stored user never matches, so the "TA" title is
        // shown.
        var id = intent.getIntExtra("id", -1)
        val userId = AppConfigLib.getUserInfo()?.id

        if (userId == id) {
            setTitle("我参与的话题")
        } else {
            setTitle("TA参与的话题")
        }

        val delegate = object : SimplePagedListDelegate<TagModel>(this, recyclerview, TopicViewHolder(context) as BaseViewHolder<TagModel>) {
            // page comes from the delegate. The reply is copied into a fresh PagedResponse holding
            // only current_page, total and data before it is passed on.
            override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<TagModel>>) {
                // Only success is forwarded to the delegate's callback. Failures go to this inner
                // callback's own onFailure.
                NetSubscribe.getParticipantTopic(page, id, object : CallBackSub<PagedResponse<TagModel>>(this@MyIssuesActivity.context) {
                    override fun onSuccess(data: PagedResponse<TagModel>) {
                        val item = PagedResponse<TagModel>()
                        item.current_page = data.current_page
                        item.total = data.total
                        item.data = data.data
                        callBackSub.onSuccess(item)
                    }
                })
            }

            override fun showEmpty() {
                showEmptyView()
            }

            override fun hideEmpty() {
                hideEmptyView()
            }
        }
        // init must run before adapter is read. If adapter were still null, the !! would throw
        // NullPointerException.
        delegate.init()
        val mAdapter = delegate.adapter!!

        mAdapter.setOnItemClickListenr(object : CommonRecyclerAdapter.OnItemClickListener {
            override fun onItemClicked(clickedView: View, i: Int) {
                // i indexes delegate.list, the items the delegate has loaded so far.
                Router.goTopic(context, delegate.list[i].id)
            }
        })
        // This loads the first page after the click listener is set.
        delegate.loadData()
        etIssueName.setOnClickListener {
            val intent = Intent(context, MyIssuesSearchActivity::class.java)
            // Passes the same user id, so the search covers that user's topics.
            intent.putExtra("id", id)
            startActivity(intent)

        }
    }

    override fun getFullBackground() = R.drawable.bg_common

    override fun getTitleStr() = "我参与的话题"

    override fun getContentLayout() = R.layout.activity_my_issues

    override fun hasTitle() = true
}

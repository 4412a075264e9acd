/*
 * Searches the topics tied to an id passed in the launching intent, driven entirely by typing in
 * the edit text. Every edit first hides the empty view. A non-empty result then builds a new
 * paged-list delegate over the recycler view, wires item taps to the topic screen and starts
 * loading, while an emptied field hides the list. The cancel label closes the screen.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.SimplePagedListDelegate
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.common.widget.ClearEditText
import com.project.mengquan.androidbase.contract.my.MyIssuesContract
import com.project.mengquan.androidbase.model.TagModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.presenter.my.MyIssuesPresenter
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder
import kotlinx.android.synthetic.main.activity_my_issues_search.*

class MyIssuesSearchActivity : BaseActivity<MyIssuesContract.IPresenter>(), MyIssuesContract.IView {
    override fun getTopBackground(): Int {
        return R.drawable.bg_common
    }

    override fun getPresenter(): MyIssuesContract.IPresenter {
        return MyIssuesPresenter(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_my_issues_search
    }

    override fun hasTitle(): Boolean {
        return false
    }

    override fun initView() {
        // A missing extra yields -1, which is passed unchanged to every search request.
        val id = intent.getIntExtra("id",-1)
        edittext.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Runs before each edit so an empty state left from the previous query is not
                // shown while the new query loads.
                hideEmptyView()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s.toString())) {
                    recyclerview.visibility = View.VISIBLE
                    // A fresh delegate is built for each non-empty change; the delegate calls
                    // loadData(page, ...) for the pages it needs, and showEmpty/hideEmpty route
                    // its empty state to this activity's empty view.
                    val delegate = object : SimplePagedListDelegate<TagModel>(context, recyclerview, TopicViewHolder(context)) {
                        override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<TagModel>>) {
                            // The query text is read from s when the request is made, together
                            // with the page number the delegate asks for and the intent id.
                            NetSubscribe.doSearchParticipantTopic(page, id, s.toString(), object : CallBackSub<PagedResponse<TagModel>>(context) {
                                override fun onSuccess(data: PagedResponse<TagModel>) {
                                    // Only current_page, total and data are copied into the new
                                    // response handed back to the delegate, so other fields of the
                                    // server response are not passed on.
                                    val responseNew = PagedResponse<TagModel>()
                                    responseNew.current_page  = data.current_page
                                    responseNew.total   = data.total
                                    responseNew.data = data.data
                                    callBackSub.onSuccess(responseNew)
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
                    // The click listener is attached after init and before loading starts; the
                    // adapter is asserted non-null with !!.
                    delegate.init()
                    delegate.adapter!!.setOnItemClickListenr(object : CommonRecyclerAdapter.OnItemClickListener {
                        override fun onItemClicked(view: View, position: Int) {
                            // position indexes the delegate's own list, so the tapped row's model
                            // id picks the topic to open.
                            Router.goTopic(context, delegate.list[position].id)
                        }

                    })
                    // Starts fetching through the loadData override above.
                    delegate.loadData()
                } else {
                    // Clearing the field only hides the list; the delegate from the last query is
                    // left in place.
                    recyclerview.visibility = View.GONE
                }
            }
        })
        tv_cancel.setOnClickListener {
            doFinish()
        }

    }

    // The safe call means that if the layout has no empty_view, both helpers do nothing.
    internal fun showEmptyView() {
        findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
    }

    internal fun hideEmptyView() {
        findViewById<View>(R.id.empty_view)?.visibility = View.GONE
    }

    // Left empty, so nothing loads until the user types a non-empty query.
    override fun loadData() {
    }
}

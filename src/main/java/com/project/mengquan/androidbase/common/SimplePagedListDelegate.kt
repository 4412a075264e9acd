/*
 * Gives a paged list to a host that is not this activity, driving a caller-supplied RecyclerView
 * with a CommonRecyclerAdapter over list. init must run first: it clears list, creates the adapter
 * and hooks load-more to fetch page+1. loadData() fetches the current page and reload() restarts
 * at page 1. All three paths feed showList, which leaves empty-state display to the subclass's
 * showEmpty and hideEmpty.
 */
package com.project.mengquan.androidbase.common

import android.content.Context
import android.support.v7.widget.RecyclerView

import com.project.mengquan.androidbase.common.adapter.BaseLoadMoreAdapter
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.BaseResponse
import com.project.mengquan.androidbase.net.CallBackSub

abstract class SimplePagedListDelegate<T>(val context: Context, val recyclerView: RecyclerView, val viewHolder: BaseViewHolder<T>) {
    var page = 1

    var list: ArrayList<T> = ArrayList<T>()

    var adapter: CommonRecyclerAdapter<T>? = null
        private set

    abstract fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<T>>)

    fun init() {
        // Calling init again drops previously loaded rows and replaces the adapter.
        list.clear()
        adapter = CommonRecyclerAdapter(list, viewHolder)
        recyclerView.adapter = adapter
        adapter?.setEnableLoadmore(false)

        adapter?.initLoadMore(recyclerView, object : BaseLoadMoreAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                page++

                adapter?.setEnableLoadmore(false)

                loadData(page,
                        object : CallBackSub<PagedResponse<T>>(context) {

                            override fun onSuccess(data: PagedResponse<T>) {
                                adapter?.finishLoadmore()
                                showList(page, data)
                            }

                            override fun onFailure(baseResponse: BaseResponse<Any>) {
                                // Rolling back keeps a retried load-more on the page that failed.
                                page--
                                adapter?.finishLoadmore()
                                adapter?.setEnableLoadmore(true)
                                showError()
                            }

                        })
            }
        })
    }

    fun loadData() {
        // Unlike reload, page is not reset, so calling this after load-more has advanced it
        // fetches that later page again and appends it.
        loadData(page,
                object : CallBackSub<PagedResponse<T>>(context) {

                    override fun onSuccess(data: PagedResponse<T>) {
                        showList(page, data)
                    }

                    override fun onFailure(baseResponse: BaseResponse<Any>) {
                        showError()
                    }

                })
    }

    fun reload() {
        page = 1

        loadData(page,
                object : CallBackSub<PagedResponse<T>>(context) {

                    override fun onSuccess(data: PagedResponse<T>) {
                        showList(page, data)
                    }

                    override fun onFailure(baseResponse: BaseResponse<Any>) {
                        showError()
                    }

                })
    }

    private fun showList(page: Int, data: PagedResponse<T>) {
        if (page == 1) {
            list.clear()
        }
        list.addAll(data.data)

        // Load-more stays on only while the server total exceeds the rows held; e.g. total 12 with
        // 12 rows turns it off.
        adapter?.setEnableLoadmore(data.total > list.size)

        recyclerView.adapter?.notifyDataSetChanged()

        if (list.size > 0) {
            hideEmpty()
        } else {
            showEmpty()
        }
    }

    fun showError() {

    }

    abstract fun hideEmpty()
    abstract fun showEmpty()
}

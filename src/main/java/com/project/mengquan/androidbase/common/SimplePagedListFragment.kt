/*
 * Drives a SmartRefreshLayout-backed list in a fragment: pull-to-refresh resets page to 1,
 * load-more advances it, and both call getData, which asks the subclass's loadData for that page.
 * showList merges results into dataList, turns load-more on or off for both the refresh layout and
 * the subclass's adapter from the reported total, and notifies that adapter. The subclass supplies
 * the views and the adapter, and how dataList reaches the adapter is left to it.
 */
package com.project.mengquan.androidbase.common

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.project.mengquan.androidbase.common.adapter.BaseLoadMoreAdapter
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.BaseResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.view.fragment.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 一个简单的刷新 + 列表视图页的fragment，包含刷新控件和列表
 */
abstract class SimplePagedListFragment<T> : BaseFragment() {

    var refreshLayout: SmartRefreshLayout? = null

    private var page = 1

    var dataList: ArrayList<T> = ArrayList()

    abstract fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<T>>)

    abstract fun getPageAdapter():BaseLoadMoreAdapter?

    /**
     * 获取页面的RefreshLayout控件
     */
    abstract fun getPageRefreshLayout(): View?

    /**
     * 获取页面的RecyclerView控件
     */
    abstract fun getPageRecyclerView(): View?

    override fun initContentView() {
        val pageRV = getPageRefreshLayout()
        // If the view is missing or not a SmartRefreshLayout, setup stops here: no refresh or
        // load-more listeners are set and the RecyclerView gets no layout manager.
        if (pageRV != null && pageRV is SmartRefreshLayout) {
            refreshLayout = pageRV
        }else{
            return
        }

        // Load-more on the layout stays off until showList learns that more items exist.
        refreshLayout?.setEnableLoadMore(false)

        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                getData()
            }
        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page moves forward before the request and is restored on failure.
                page++
                getData()
            }
        })

        val pageRecyclerView = getPageRecyclerView()
        if (pageRecyclerView != null && pageRecyclerView is RecyclerView){
            // Only a RecyclerView gets the vertical LinearLayoutManager; any other view is left
            // untouched.
            pageRecyclerView.layoutManager = LinearLayoutManager(activity)
        }

    }


    override fun initData() {
        page = 1

        // Only the adapter's load-more is reset here; the layout's flag keeps whatever state it
        // already had.
        getPageAdapter()?.setEnableLoadmore(false)

        getData()
    }

    private fun getData() {
        // The second argument false is passed to CallBackSub, unlike the activity and delegate,
        // which pass only a context.
        // Both indicators are ended when the request completes, whether it succeeds or fails.
        loadData(page, object : CallBackSub<PagedResponse<T>>(context,false) {
            override fun onSuccess(data: PagedResponse<T>) {
                // Both indicators are ended, whichever gesture started the load.
                refreshLayout?.finishLoadMore()
                refreshLayout?.finishRefresh()
                showList(page, data)
            }

            override fun onFailure(baseResponse: BaseResponse<Any>) {
                // A failed first page or refresh keeps page at 1 instead of dropping to 0.
                if (page > 1) page--
                refreshLayout?.finishLoadMore()
                refreshLayout?.finishRefresh()
                showError()
            }
        })
    }

    private fun showList(page: Int, data: PagedResponse<T>) {
        if (page == 1) {
            dataList.clear()
        }
        dataList.addAll(data.data)

        // E.g. total 30 with 20 rows loaded keeps both load-more switches on; at 30 rows both turn
        // off.
        getPageAdapter()?.setEnableLoadmore(data.total > dataList.size)
        refreshLayout?.setEnableLoadMore(data.total > dataList.size)

        getPageAdapter()?.notifyDataSetChanged()

        if (dataList.size > 0) {
            hideEmptyView()
        } else {
            showEmptyView()
        }
    }

    private fun showError() {

    }
}

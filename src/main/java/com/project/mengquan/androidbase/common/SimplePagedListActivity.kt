/*
 * Shows a paged list in one RecyclerView by fetching pages through the subclass's loadData(page,
 * callback). initView builds the CommonRecyclerAdapter over list and wires its load-more trigger
 * to fetch the next page, while loadData() restarts from page 1. Both paths end in showList, which
 * merges the page into list, keeps load-more on only while total exceeds the loaded count,
 * refreshes the adapter and toggles the llNoContent view. page is the cursor these calls share.
 */
package com.project.mengquan.androidbase.common

import android.view.View

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.adapter.BaseLoadMoreAdapter
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.BaseResponse
import com.project.mengquan.androidbase.net.CallBackSub
import kotlinx.android.synthetic.main.layout_recyclerview.*

abstract class SimplePagedListActivity<T> : SimpleBaseActivity() {
    var page = 1
    var list: ArrayList<T> = ArrayList()

    var adapter: CommonRecyclerAdapter<T>? = null
        private set

    abstract fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<T>>)

    abstract fun getViewHolder(): BaseViewHolder<T>?

    /**
     * 页面返回到前台时是否重新请求数据
     */
    protected fun needResumeRefresh():Boolean{
        return false
    }

    override fun onResume() {
        if (needResumeRefresh()){
            loadData()
        }
        super.onResume()
    }

    override fun getContentLayout(): Int {
        return R.layout.layout_recyclerview
    }

    override fun getFullBackground(): Int {
        return R.drawable.bg_common
    }

    override fun initView() {

        // The adapter is created here, so loadData() must not run before initView: every adapter
        // call in this class goes through ?. and is silently skipped while adapter is null.
        adapter = CommonRecyclerAdapter(list, getViewHolder())
        recyclerview.adapter = adapter
        // Load-more stays off until a first page reports that more items exist.
        adapter?.setEnableLoadmore(false)

        adapter?.initLoadMore(recyclerview, object : BaseLoadMoreAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // The page is incremented before the request and rolled back on failure, so a
                // failed load retries that page next time.
                page++
                loadData(page,
                        object : CallBackSub<PagedResponse<T>>(getContext()) {

                            override fun onSuccess(data: PagedResponse<T>) {
                                adapter?.finishLoadmore()
                                showList(page, data)
                            }

                            override fun onFailure(baseResponse: BaseResponse<Any>) {
                                page--
                                adapter?.finishLoadmore()
                                showError()
                            }

                        })
            }
        })
    }

    override fun loadData() {
        page = 1

        // Load-more is switched off while the first page is fetched; showList turns it back on if
        // total says more pages remain.
        adapter?.setEnableLoadmore(false)

        loadData(page,
                object : CallBackSub<PagedResponse<T>>(this@SimplePagedListActivity) {
                    override fun onSuccess(data: PagedResponse<T>) {
                        showList(page, data)
                    }

                    override fun onFailure(baseResponse: BaseResponse<Any>) {
                        showError()
                        // The empty view is shown only when nothing is loaded, so a failed refresh
                        // leaves an already loaded list visible.
                        if (list.size == 0){
                            showEmptyView()
                        }
                    }
                })
    }



    private fun showList(page: Int, data: PagedResponse<T>) {
        // Page 1 replaces the list's contents and later pages append to it.
        if (page == 1) {
            list.clear()
        }
        list.addAll(data.data)

        // E.g. total 25 with 10 items per page: after pages 1 and 2 the list holds 20 and
        // load-more stays on; after page 3 it holds 25 and load-more turns off.
        adapter?.setEnableLoadmore(data.total > list.size)

        recyclerview.adapter?.notifyDataSetChanged()

        if (list.size > 0){
            hideEmptyView()
        }else{
            showEmptyView()
        }
    }

    private fun showError() {

    }

    fun hideEmptyView(){
        llNoContent?.visibility = View.GONE
    }

    fun showEmptyView(){
        llNoContent?.visibility = View.VISIBLE
    }

}

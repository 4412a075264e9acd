/*
 * Shows another user's articles as a paged list; the user id comes from the "userId" intent extra.
 * loadData fetches page 1 and replaces the list. The load-more listener moves page forward and
 * fetches the next page. showList merges each page, switches load-more on or off from the server
 * total, and toggles the empty view. Tapping an article opens ArticleDetailActivity with its id.
 */
package com.project.mengquan.androidbase.view.activity.article

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.adapter.BaseLoadMoreAdapter
import com.project.mengquan.androidbase.common.adapter.FeedsAdapter
import com.project.mengquan.androidbase.model.ArticleModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.BaseResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe

/**
 * 精选文章
 */
class ArticleSelectedActivity : SimpleBaseActivity() {

    override fun getContentLayout(): Int = R.layout.layout_recyclerview


    override fun getTitleStr(): String = "精选文章"

    private var adapter: FeedsAdapter? = null


    val dataList = ArrayList<ArticleModel>()

    /**
     * The initial 1 is replaced in initView, which reads the extra and falls back to -1 when it is
     * missing.
     */
    private var userId=1
    var page=1


    override fun initView() {

        userId= intent.getIntExtra("userId",-1)



        findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = LinearLayoutManager(this)


        adapter = FeedsAdapter(dataList, this)


        findViewById<RecyclerView>(R.id.recyclerview)?.adapter = adapter

        adapter?.setOnItemClickListenr(object : FeedsAdapter.OnItemClickListener {
            override fun onItemClicked(view: View?, position: Int) {
                val id = dataList[position].id
                val intent = Intent(context, ArticleDetailActivity::class.java)
                intent.putExtra("id", id)
                startActivity(intent)
            }

        })


        //初始化加载更多
        adapter?.initLoadMore(findViewById(R.id.recyclerview), object : BaseLoadMoreAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // page goes up before the request. onFailure below steps it back, so the next
                // load-more asks for the same page again.
                page++
                NetSubscribe.getOthersArticle(userId,page,object : CallBackSub<PagedResponse<ArticleModel>>(context){
                    override fun onSuccess(data: PagedResponse<ArticleModel>) {
                        showList(page,data)
                    }

                    override fun onFailure(baseResponse: BaseResponse<Any>) {
                        // A failed page keeps the items already shown; the empty view appears only
                        // when nothing has loaded yet.
                        if (dataList.size == 0) {
                            showEmptyView()
                        }
                        page--
                    }
                })
            }

        })

        // Sets the empty-state text and icon shown by showEmptyView.
        findViewById<TextView>(R.id.tv_empty_text)?.text="还没有精选文章"
        findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.drawable.icon_empty_focus)

    }

    override fun loadData() {
        page=1
        // Load-more stays off until page 1 arrives, so a scroll cannot ask for page 2 before the
        // first result.
        adapter?.setEnableLoadmore(false)
        NetSubscribe.getOthersArticle(userId,1,object : CallBackSub<PagedResponse<ArticleModel>>(context){
            override fun onSuccess(data: PagedResponse<ArticleModel>) {
                // page was reset to 1 above, so showList clears the old items before adding the
                // new ones.
                showList(page,data)
            }

            override fun onFailure(baseResponse: BaseResponse<Any>) {
                if (dataList.size == 0) {
                    showEmptyView()
                }
            }
        })
    }

    fun showList(page: Int, data: PagedResponse<ArticleModel>) {
        // Only page 1 replaces the list; every later page appends.
        if (page == 1) dataList.clear()
        dataList.addAll(data.data)
        // Example: with a total of 25, after 20 items load-more stays on; after 25 are loaded it
        // turns off.
        adapter?.setEnableLoadmore(data.total>dataList.size)
        // This reaches the same adapter that initView set on the RecyclerView.
        findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.notifyDataSetChanged()

        if (dataList.size > 0) {
            hideEmptyView()
        } else {
            showEmptyView()
        }
    }

    /**
     *隐藏没有内容的view
     */
    fun hideEmptyView() {
        findViewById<View>(R.id.llNoContent)?.visibility = View.GONE
    }

    fun showEmptyView() {
        findViewById<View>(R.id.llNoContent)?.visibility = View.VISIBLE
    }

}

/*
 * Shows a user's moments in a list whose header holds up to five of that user's articles, and
 * keeps the list in step with moment deletions. initView builds the adapter around the shared
 * dataList, installs the header view and registers with EventBus. load fetches page 1 of articles
 * into the header and page 1 of moments into dataList. Deletions arrive either from the adapter's
 * delete callback, which clears and reloads, or as a MomentDeleteEvent, which removes matching
 * items in place.
 */
package com.project.mengquan.androidbase.view.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.SimpleBaseFragment
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent
import com.project.mengquan.androidbase.model.ArticleModel
import com.project.mengquan.androidbase.model.MomentsModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.view.viewholder.UserArticleSelectedView

import kotlinx.android.synthetic.main.fragment_user_home_dynamics.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserHomeDynamicsFragment : SimpleBaseFragment() {

    var adapter: MomentsAdapter? = null
    var selectedArticleView: UserArticleSelectedView? = null
    /**
     * The adapter is built around this same list instance, so items are changed here and then the
     * adapter is notified, never replaced.
     */
    var dataList: ArrayList<MomentsModel> = ArrayList()

    companion object {
        const val ARG_KEY_USER_ID = "ARG_KEY_USER_ID"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_home_dynamics
    }

    override fun initView() {
        // Registration here is paired with the unregister in onDestroy, so events reach this
        // fragment for that whole span.
        EventBus.getDefault().register(this)
        val type: Int? = arguments?.getInt("type");
        adapter = CommonUtils.setMomentAdapter(activity, recyclerview, dataList);
        adapter?.setOnFunctionClickListener(object : MomentsAdapter.OnFunctionClickListener {
            override fun onDelete(position: Int) {
                // Clearing before the reload matters because load appends, so skipping it would
                // show every remaining moment twice.
                dataList.clear()
                adapter?.notifyDataSetChanged()
                load()
            }

            override fun onLike(position: Int) {

            }
        })

        // Only 0 and 1 pick an empty-state text; any other value, or no arguments, keeps whatever
        // text the layout already sets.
        if (type != null && type == 0) {
            tv_empty.text = resources.getString(R.string.empty_no_moments)
        } else if (type != null && type == 1) {
            tv_empty.text = resources.getString(R.string.empty_no_moments_ta)
        }
        selectedArticleView = UserArticleSelectedView(activity!!);
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectedArticleView?.setLayoutParams(params)
        adapter?.setHeaderView(selectedArticleView)
    }

    override fun load() {
        // Bundle.getInt yields 0 for a missing key, so only absent arguments or a negative id fall
        // back to the logged-in user's id.
        var userId: Int? = arguments?.getInt(ARG_KEY_USER_ID)
        if (userId == null || userId < 0) {
            userId = AppConfigLib.getUserInfo().id
        }

        NetSubscribe.getOthersArticle(userId, 1, object : CallBackSub<PagedResponse<ArticleModel>>(context) {
            override fun onSuccess(data: PagedResponse<ArticleModel>?) {
                // An empty page gives the header an empty list; otherwise it gets a view of the
                // first entries, e.g. 8 articles give indices 0 to 4, and a null response passes
                // null.
                if (data != null && data.data != null && data.data.size == 0) {
                    selectedArticleView?.setData(ArrayList<ArticleModel>(), userId!!)
                } else {
                    // Header shows at most the first five articles
                    selectedArticleView?.setData(data?.data?.let { it.subList(0, Math.min(5, it.size)) }, userId!!)
                }
            }
        })
        // Moments are appended rather than replacing dataList, so callers that reload must clear
        // it first, as onDelete does.
        NetSubscribe.getOthersMoments(userId, 1, object : CallBackSub<PagedResponse<MomentsModel>>() {
            override fun onSuccess(data: PagedResponse<MomentsModel>?) {
                if (data?.data != null && data?.data!!.size > 0) {
                    llNoContent.visibility = View.GONE
                    dataList.addAll(data?.data ?: ArrayList())
                    adapter?.notifyDataSetChanged()
                } else {
                    llNoContent.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Walks with an explicit iterator so removal during the loop is allowed; every item with a
     * matching id is removed, and a null id removes nothing.
     */
    fun deleteItem(id: Int?) {
        val iterator = dataList.iterator()
        while (iterator.hasNext()) {
            val it = iterator.next()
            if (id != null) {
                if (it.id == id) {
                    iterator.remove()
                    adapter?.notifyDataSetChanged()
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe()
    fun onEvent(event: MomentDeleteEvent) {
        // Routes each posted MomentDeleteEvent to deleteItem.
        deleteItem(event!!.id)
    }


}

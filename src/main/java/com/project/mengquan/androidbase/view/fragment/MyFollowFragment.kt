/*
 * Shows the follow list of the user whose id arrives in the fragment arguments, using a round trip
 * through the presenter. initView wraps the fragment's own list in an adapter and wires the
 * find-friends button. load asks the presenter for that id's data. It then shows that button and
 * the matching empty text only when the id is the logged-in user's. The presenter returns results
 * through showData, which refills the shared list in place and toggles the empty view.
 */
package com.project.mengquan.androidbase.view.fragment

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseFragment
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.contract.my.MyFollowContract
import com.project.mengquan.androidbase.model.FriendInfo
import com.project.mengquan.androidbase.presenter.my.MyFollowPresenter
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity
import com.project.mengquan.androidbase.view.viewholder.my.FollowViewHolder

import java.util.ArrayList

/**
 * Description:  我的关注
 */
class MyFollowFragment : BaseFragment<MyFollowContract.IPresenter>(), MyFollowContract.IView {
    override fun getPresenter(): MyFollowContract.IPresenter {
        return MyFollowPresenter(this)
    }

    var adapter: CommonRecyclerAdapter<FriendInfo>? = null
    /**
     * The adapter is built on this same instance, so showData must change its contents rather than
     * assign a new list.
     */
    var list = ArrayList<FriendInfo>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_focus
    }

    override fun showData(list: MutableList<FriendInfo>?) {
        this.list.clear()
        // A null result leaves the list cleared, which then shows the empty view.
        list?.let {
            this.list.addAll(list)
        }
        adapter?.notifyDataSetChanged()
        // For example, 0 items makes llNoContent VISIBLE, and 3 items make it GONE.
        view!!.findViewById<LinearLayout>(R.id.llNoContent).visibility = if (this.list.size > 0) View.GONE else View.VISIBLE
    }

    override fun initView() {
        adapter = CommonRecyclerAdapter(list, FollowViewHolder(context))
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        view!!.findViewById<TextView>(R.id.tv_find_friends)
                .setOnClickListener {
                    startActivity(Intent(context, MyFindNewFriendsActivity::class.java))
                }
    }

    override fun load() {
        if (arguments != null) {
            val id = arguments!!.getInt("id", -1)
            // The request is sent before the UI is adjusted; a missing id goes out as -1.
            presenter.getData(id)
            if (id == AppConfigLib.getUserInfo()?.id) {
                view!!.findViewById<TextView>(R.id.tv_find_friends)
                        .visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_empty_text).text = resources.getString(R.string.empty_no_following)
            } else {
                view!!.findViewById<TextView>(R.id.tv_find_friends)
                        .visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_empty_text).text = resources.getString(R.string.empty_no_following_ta)
            }
        }


    }


}

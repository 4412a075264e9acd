/*
 * Shows a paged list of the fans of the user whose id arrives in the fragment arguments. The list
 * is driven by a SimplePagedListDelegate built in initView, not by the presenter, so showData and
 * load are left empty. initView first picks the empty-state text by comparing that id with the
 * logged-in user. It then builds the delegate, whose loadData fetches each page through
 * NetSubscribe.getFans, wires item clicks to the user home page and starts the first load. A focus
 * listener installed on FansViewHolder sends a follow request and reloads the list when it
 * succeeds.
 */
package com.project.mengquan.androidbase.view.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseFragment
import com.project.mengquan.androidbase.common.SimplePagedListDelegate
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.contract.my.MyFansContract
import com.project.mengquan.androidbase.model.FriendInfo
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.presenter.my.MyFansPresenter
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.utils.MqToastHelper
import com.project.mengquan.androidbase.view.viewholder.my.FansViewHolder

/**
 * Description:  我的粉丝
 */
class MyFansFragment : BaseFragment<MyFansContract.IPresenter>(), MyFansContract.IView {
    override fun showData(list: MutableList<FriendInfo>?) {

    }

    override fun initView() {
        if (arguments != null) {
            // A missing "id" argument yields -1, and that value is passed to getFans unchanged.
            val id = arguments!!.getInt("id", -1)
            // With no stored user info, the safe call gives null, the comparison is false, and the
            // empty_no_focus_ta text is used.
            if (id == AppConfigLib.getUserInfo()?.id) {
                view!!.findViewById<TextView>(R.id.tv_empty_text).text = resources.getString(R.string.empty_no_focus)
            } else {
                view!!.findViewById<TextView>(R.id.tv_empty_text).text = resources.getString(R.string.empty_no_focus_ta)
            }
            view!!.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.icon_empty_focus)


            // The !! calls on context and on the looked-up RecyclerView mean the layout must
            // already be inflated when initView runs.
            val mRecyclerDelegate = object : SimplePagedListDelegate<FriendInfo>(context!!
                    , view?.findViewById(R.id.recyclerview)!!
                    , FansViewHolder(context)) {
                override fun showEmpty() {
                    view!!.findViewById<View>(R.id.llNoContent).visibility = View.VISIBLE
                }

                override fun hideEmpty() {
                    view!!.findViewById<View>(R.id.llNoContent).visibility = View.GONE
                }

                override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<FriendInfo>>) {
                    // Only onSuccess is overridden here, so this code hands the delegate's
                    // callBackSub successful pages only.
                    NetSubscribe.getFans(id, page, object : CallBackSub<PagedResponse<FriendInfo>>(context) {
                        override fun onSuccess(data: PagedResponse<FriendInfo>) {
                            callBackSub.onSuccess(data)
                        }
                    })
                }
            }
            // The adapter is read with !! right after this call, so it must exist once init has
            // run.
            mRecyclerDelegate.init()

            mRecyclerDelegate.adapter!!.setOnItemClickListenr(object : CommonRecyclerAdapter.OnItemClickListener {
                override fun onItemClicked(view: View?, position: Int) {
                    // position indexes the delegate's own list, so that list has to stay in step
                    // with what the adapter shows.
                    Router.goUserHome(context, mRecyclerDelegate.list[position].id)
                }
            })

            mRecyclerDelegate.loadData()


            // The listener is set through the class name, so one listener is shared by every
            // FansViewHolder, and each run of initView replaces it.
            FansViewHolder.onFocusClickListener = object : FansViewHolder.OnFocusClickListener {
                override fun onFocus(position: Int) {
                    NetSubscribe.doFollow(position, object : CallBackSub<Any?>(context) {
                        override fun onSuccess(data: Any?) {
                            MqToastHelper.showToast(R.string.TOAST_FOUCUS)
                            // The list is reloaded after a successful follow so the rows show the
                            // new state.
                            mRecyclerDelegate.reload()
                        }
                    })
                }

            }
        }

    }

    override fun load() {

    }

    override fun getPresenter(): MyFansContract.IPresenter {
        return MyFansPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_recyclerview
    }

}

/*
 * Shows the user's blacklist in a recycler view and fetches it again after each row action.
 * initView sets a static callback on BlackListViewHolder and binds an adapter built over the list
 * field. loadData replaces the list contents when the request succeeds. onDestroy clears the
 * static callback.
 */
package com.project.mengquan.androidbase.view.activity.setting

import android.support.v7.widget.RecyclerView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.BlackListViewHolder

class BlackListSettingActivity : SimpleBaseActivity() {
    override fun getEventName() = "blacklist"
    override fun getTitleStr(): String {
        return "黑名单"
    }

    override fun hasTitle() = true

    override fun getFullBackground() = R.drawable.bg_common

    var list = arrayListOf<UserInfo>()
    var adapter: CommonRecyclerAdapter<UserInfo>? = null

    override fun initView() {
        // The callback is static, so it keeps a reference to this activity until onDestroy sets it
        // to null; whatever runs it gets a toast and a fresh fetch.
        BlackListViewHolder.runnable = Runnable {
            showToast("操作成功")
            loadData()
        }
        adapter = CommonRecyclerAdapter(list, BlackListViewHolder(this))
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        BlackListViewHolder.runnable = null
    }

    override fun loadData() {
        NetSubscribe.getBlackList(object : CallBackSub<List<UserInfo>>(context) {
            override fun onSuccess(data: List<UserInfo>?) {
                // list is cleared and refilled in place rather than reassigned, because it is the
                // object passed to the adapter in initView; null data leaves it empty.
                list.clear()
                if (data != null)
                    list.addAll(data)

                adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_black_list
    }

}

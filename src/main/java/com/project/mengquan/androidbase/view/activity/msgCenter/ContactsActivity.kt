package com.project.mengquan.androidbase.view.activity.msgCenter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.auth.LoginInfo
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.view.activity.search.ChatSearchActivity
import com.project.mengquan.androidbase.view.viewholder.SimpleFriendViewHolder
import kotlinx.android.synthetic.main.activity_contacts.*

class ContactsActivity : SimpleBaseActivity() {

    /**
     * 页面变量
     */
    companion object {
        val ACTION_CHOOSE_CHAT_CODE = 100
    }

    var adapter: CommonRecyclerAdapter<UserInfo>? = null
    val dataList: ArrayList<UserInfo> = arrayListOf()

    override fun initView() {

        adapter = CommonRecyclerAdapter(dataList, SimpleFriendViewHolder(this))
        recyclerview.adapter = adapter

        AppConfigLib.getUserInfo()?.let {
            CommonUtils.nimLogin(context, it, object : CallBackSub<LoginInfo>() {
                override fun onSuccess(data: LoginInfo?) {
                    adapter?.let {
                        it.setOnItemClickListenr(object : CommonRecyclerAdapter.OnItemClickListener {
                            override fun onItemClicked(view: View, position: Int) {
                                onStatistEvent("chat_detail_index")
                                NimUIKit.startP2PSession(this@ContactsActivity, dataList.get(position).nim_accid)
                            }
                        })
                    }
                }
            })
        }

        findViewById<RelativeLayout>(R.id.ll_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivityForResult(Intent(this@ContactsActivity, ChatSearchActivity::class.java), ACTION_CHOOSE_CHAT_CODE)
            }
        })


    }

    override fun loadData() {
        NetSubscribe.searchFriends(object : CallBackSub<List<UserInfo>>(this) {
            override fun onSuccess(data: List<UserInfo>?) {
                data?.let {
                    dataList.addAll(it)
                    adapter?.notifyDataSetChanged()
                }
                if (dataList.size == 0) {
                    llNoContent.visibility = View.VISIBLE
                } else {
                    llNoContent.visibility = View.GONE
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                ACTION_CHOOSE_CHAT_CODE -> {
                    val account = data?.getStringExtra("nim_accid")
                    if (TextUtils.isEmpty(account)) {
                        showWarning("无法向该用户发起私信")
                    } else {
                        NimUIKit.startP2PSession(this, account)
                    }
                }
            }
        }

    }

    override fun getTitleStr(): String? {
        return "发起私信"
    }

    override fun getContentLayout(): Int = R.layout.activity_contacts

    override fun getEventName(): String {
        return "start_chat"
    }
}

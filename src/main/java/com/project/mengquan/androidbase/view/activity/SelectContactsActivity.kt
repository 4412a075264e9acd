/*
 * Lists the friends returned by searchFriends and lets the user pick one. Picking a friend hands
 * that UserInfo back to the calling activity under the "user" extra with RESULT_OK, then closes
 * the screen. initView binds the adapter to dataList, and loadData later fills that same list and
 * notifies the adapter.
 */
package com.project.mengquan.androidbase.view.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.SimpleFriendViewHolder

/**
 * 选择联系人
 */
class SelectContactsActivity:SimpleBaseActivity(){

    override fun getContentLayout(): Int = R.layout.activity_contacts


    override fun getTitleStr(): String? = "选择联系人"

    var adapter:CommonRecyclerAdapter<UserInfo>?=null

    private val dataList=ArrayList<UserInfo>()

    override fun initView() {

        // The adapter gets the same dataList reference, so items appended later show up after
        // notifyDataSetChanged.
        adapter= CommonRecyclerAdapter<UserInfo>(dataList,SimpleFriendViewHolder(this))

        val rv=findViewById<RecyclerView>(R.id.recyclerview)
        rv.adapter=adapter

        adapter?.setOnItemClickListenr(object : CommonRecyclerAdapter.OnItemClickListener {
            override fun onItemClicked(view: View?, position: Int) {
                val data= Intent()
                // The caller must read the chosen friend under the key "user".
                data.putExtra("user",dataList[position])
                setResult(Activity.RESULT_OK,data)
                finish()
            }

        })

    }

    override fun loadData() {
        NetSubscribe.searchFriends(object : CallBackSub<MutableList<UserInfo>>(this){
            override fun onSuccess(data: MutableList<UserInfo>?) {
                if(data!=null){
                    // Results are appended without clearing, so calling loadData twice would list
                    // every friend twice. A null result leaves the list as it was.
                    dataList.addAll(data)
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }


}

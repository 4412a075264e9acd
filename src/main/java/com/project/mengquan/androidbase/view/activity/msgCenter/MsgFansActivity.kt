/*
 * Shows a paged list of new-follower messages on the generic paged-list screen. Page requests go
 * through NetSubscribe.getFansMsg with the base callback, and rows are drawn by MsgFansViewHolder.
 * The empty-state text and icon are replaced after the base view setup.
 */
package com.project.mengquan.androidbase.view.activity.msgCenter

import android.widget.ImageView
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.common.SimplePagedListActivity
import com.project.mengquan.androidbase.model.MsgFansModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.MsgFansViewHolder

class MsgFansActivity:SimplePagedListActivity<MsgFansModel>(){
    /**
     * Unlike the comments and likes screens, this one has no onResume override, so it adds no
     * reload when the screen returns to the foreground.
     */
    override fun initView() {
        super.initView()
        // Overrides the default empty-state message and image; both ids must exist in the base
        // layout.
        findViewById<TextView>(R.id.tv_empty_text).text=resources.getString(R.string.empty_no_focus)
        findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.icon_empty_focus)
    }
    override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<MsgFansModel>>) {
        NetSubscribe.getFansMsg(page,callBackSub)
    }

    override fun getViewHolder(): BaseViewHolder<MsgFansModel>? {
        return MsgFansViewHolder(context)
    }

    override fun getTitleStr(): String {
        return "新增粉丝"
    }
    override fun getEventName(): String? {
        return "msg_follower_index"
    }
}

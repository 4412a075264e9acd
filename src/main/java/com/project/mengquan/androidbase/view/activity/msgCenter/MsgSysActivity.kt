/*
 * Shows a paged list of system messages on the generic paged-list screen. Page numbers go to
 * NetSubscribe.getSysMsg with the base callback, and MsgSysViewHolder renders each row. Only the
 * title, the analytics event name and the empty-state text and icon differ from the other message
 * screens.
 */
package com.project.mengquan.androidbase.view.activity.msgCenter

import android.widget.ImageView
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.common.SimplePagedListActivity
import com.project.mengquan.androidbase.model.MsgSysModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.MsgSysViewHolder

class MsgSysActivity:SimplePagedListActivity<MsgSysModel>(){
    /**
     * With no onResume override, this screen adds no load of its own when it resumes.
     */
    override fun initView() {
        super.initView()
        // Swaps the base empty-state text and icon for system-message ones after the base setup
        // has run.
        findViewById<TextView>(R.id.tv_empty_text).text=resources.getString(R.string.empty_no_system_msg)
        findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.icon_empty_sys_msg)
    }
    override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<MsgSysModel>>) {
        NetSubscribe.getSysMsg(page,callBackSub)
    }

    override fun getViewHolder(): BaseViewHolder<MsgSysModel>? {
        return MsgSysViewHolder(context)
    }

    override fun getTitleStr(): String {
        return "系统消息"
    }
    override fun getEventName(): String? {
        return "msg_system_index"
    }
}

package com.project.mengquan.androidbase.view.activity.msgCenter

import android.widget.ImageView
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.common.SimplePagedListActivity
import com.project.mengquan.androidbase.model.MsgAtModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.MsgAtViewHolder

class MsgAtActivity : SimplePagedListActivity<MsgAtModel>() {

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_empty_text).setText(resources.getString(R.string.empty_no_at))
        findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.icon_empty_at)
    }

    override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<MsgAtModel>>) {
        NetSubscribe.getAtsMsg(page, callBackSub)
    }

    override fun getViewHolder(): BaseViewHolder<MsgAtModel>? = MsgAtViewHolder(context)

    override fun onResume() {
        super.onResume()
        loadData();
    }

    override fun getEventName(): String? {
        return "msg_at_index"
    }

    override fun getTitleStr(): String {
        return "@我"
    }
}

/*
 * Shows a paged list of like messages on the generic paged-list screen. Each page number goes to
 * NetSubscribe.getLikesMsg with the base callback, and MsgLikeViewHolder draws each item. The base
 * setup runs before the like-specific empty-state views are set, and every resume triggers another
 * load.
 */
package com.project.mengquan.androidbase.view.activity.msgCenter

import android.widget.ImageView
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.common.SimplePagedListActivity
import com.project.mengquan.androidbase.model.MsgLikeModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.MsgLikeViewHolder

class MsgLikeActivity:SimplePagedListActivity<MsgLikeModel>(){
    override fun initView() {
        super.initView()
        // Runs after super.initView so the empty-state views already exist; it sets only their
        // text and image.
        findViewById<TextView>(R.id.tv_empty_text).text=resources.getString(R.string.empty_no_like)
        findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.icon_empty_like)
    }
    override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<MsgLikeModel>>) {
        NetSubscribe.getLikesMsg(page,callBackSub)
    }

    override fun getViewHolder(): BaseViewHolder<MsgLikeModel>? {
        return MsgLikeViewHolder(context)
    }

    /**
     * The inherited no-argument loadData is called on each resume, including the first one after
     * creation.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun getTitleStr(): String {
        return "收到的点赞"
    }
    override fun getEventName(): String? {
        return "msg_like_index"
    }

}

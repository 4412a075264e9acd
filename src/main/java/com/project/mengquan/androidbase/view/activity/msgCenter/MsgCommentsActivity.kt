/*
 * Shows a paged list of comment messages by filling in the hooks of the generic paged-list screen.
 * Each requested page number is passed, with the base class's callback, to
 * NetSubscribe.getCommentsMsg, and each item is drawn by a MsgCommentsViewHolder. initView runs
 * the base setup first and only then swaps in the comment-specific empty-state text and icon.
 */
package com.project.mengquan.androidbase.view.activity.msgCenter

import android.widget.ImageView
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.common.SimplePagedListActivity
import com.project.mengquan.androidbase.model.MsgCommentsModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.MsgCommentsViewHolder

class MsgCommentsActivity:SimplePagedListActivity<MsgCommentsModel>(){
    override fun initView() {
        super.initView()
        // The empty-state views are looked up by id after super.initView, so the current layout
        // must contain both tv_empty_text and iv_empty.
        findViewById<TextView>(R.id.tv_empty_text).text=resources.getString(R.string.empty_no_comment)
        findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.icon_empty_comment)
    }
    override fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<MsgCommentsModel>>) {
        NetSubscribe.getCommentsMsg(page,callBackSub)
    }

    override fun getViewHolder(): BaseViewHolder<MsgCommentsModel>? {
        return MsgCommentsViewHolder(context)
    }

    /**
     * Calls the inherited no-argument loadData on every resume, so each return to this screen runs
     * it again.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun getTitleStr(): String {
        return "收到的评论"
    }
    override fun getEventName(): String? {
        return "msg_comment_index"
    }

}

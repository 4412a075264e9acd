/*
 * Shows a notice that the viewer was mentioned: the mentioning user's avatar and name, the mention
 * text and the mentioned content. Tapping the row opens the moment by at_moment_id, while tapping
 * the avatar opens that user's home page. Every view is found by id on each bind with safe calls,
 * so a missing view is skipped instead of throwing.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.MsgAtModel
import com.project.mengquan.androidbase.router.Router

class MsgAtViewHolder(context: Context) : BaseViewHolder<MsgAtModel>(context) {
    override fun getRootViewId(): Int {
        return R.layout.vh_msg_at
    }

    override fun onCreateView() {

    }

    override fun setData(systemMessageModel: MsgAtModel, flatPosition: Int) {
        // Listeners are reset on each bind so a recycled row points at its current message.
        rootView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                Router.goMomentDetail(context,systemMessageModel.at_moment_id)
            }

        })
        rootView?.findViewById<SimpleDraweeView>(R.id.imgAvatar)?.setImageURI(systemMessageModel.user.avatar)
        // The clickable avatar takes its own taps, so they open the user's home instead of the
        // moment.
        rootView?.findViewById<SimpleDraweeView>(R.id.imgAvatar)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                Router.goUserHome(context,systemMessageModel.user.id)
            }

        })
        rootView?.findViewById<TextView>(R.id.tvName)?.text = systemMessageModel.user.name
        rootView?.findViewById<TextView>(R.id.tvMsg)?.text = systemMessageModel.at_content_comment
        rootView?.findViewById<TextView>(R.id.tvContent)?.text = systemMessageModel.at_content
    }
}

/*
 * Fills one row of a like-notification list with the liker's avatar, name and time and a preview
 * of the liked content. Depending on the content type, the preview is the text view or an image
 * loaded from likeable_content as a URI. Tapping the row opens the detail page of the liked item,
 * using likeable.id.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.MsgLikeModel
import com.project.mengquan.androidbase.router.Router

class MsgLikeViewHolder(context: Context) : BaseViewHolder<MsgLikeModel>(context) {

    override fun getRootViewId(): Int {
        return R.layout.vh_msg_like
    }

    override fun onCreateView() {}

    override fun setData(msgLikeModel: MsgLikeModel, flatPosition: Int) {
        rootView?.setOnClickListener {
            Router.goMomentDetail(context, msgLikeModel.likeable.id)
        }
        rootView?.findViewById<SimpleDraweeView>(R.id.imgAvatar)?.setImageURI(msgLikeModel.user.avatar)
        rootView?.findViewById<TextView>(R.id.tvName)?.text = msgLikeModel.user.name
        rootView?.findViewById<TextView>(R.id.tvTime)?.text = msgLikeModel.created
        rootView?.findViewById<TextView>(R.id.tvContent)?.text = msgLikeModel.likeable_content
        // Only type 1 is treated as text; any other value, for example 2, makes likeable_content
        // be loaded as an image URI.
        if (msgLikeModel.likeable_content_type == 1) {
            rootView?.findViewById<TextView>(R.id.tvContent)?.text = msgLikeModel.likeable_content
            // Both branches set both views' visibility, so only one preview is shown, even when
            // this view was last bound with the other content type.
            rootView?.findViewById<TextView>(R.id.tvContent)?.visibility = View.VISIBLE
            rootView?.findViewById<SimpleDraweeView>(R.id.imgContent)?.visibility = View.GONE
        } else {
            rootView?.findViewById<SimpleDraweeView>(R.id.imgContent)?.setImageURI(msgLikeModel.likeable_content)
            rootView?.findViewById<TextView>(R.id.tvContent)?.visibility = View.GONE
            rootView?.findViewById<SimpleDraweeView>(R.id.imgContent)?.visibility = View.VISIBLE
        }
    }
}

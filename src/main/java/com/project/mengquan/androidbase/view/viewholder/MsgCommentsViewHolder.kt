/*
 * Shows a notice that someone commented on the viewer's item. It fills in the commenter's avatar
 * and name, the time and the comment text with spans, plus a preview of the commented item.
 * Tapping the row opens the moment detail by commentable.id. The preview is either text or an
 * image, picked by commentable_content_type.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.MsgCommentsModel
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.utils.CommonUtils

class MsgCommentsViewHolder(context: Context) : BaseViewHolder<MsgCommentsModel>(context) {
    override fun getRootViewId(): Int {
        return R.layout.vh_msg_comments
    }

    override fun onCreateView() {

    }

    override fun setData(msgCommentsModel: MsgCommentsModel, flatPosition: Int) {
        rootView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                Router.goMomentDetail(context,msgCommentsModel.commentable.id)
            }

        })
        rootView?.findViewById<TextView>(R.id.tvTime)?.text = msgCommentsModel.created
        // user is read with safe calls, so a null user passes null to the avatar and name rather
        // than throwing here.
        rootView?.findViewById<SimpleDraweeView>(R.id.imgAvatar)?.setImageURI(msgCommentsModel.user?.avatar)
        rootView?.findViewById<TextView>(R.id.tvName)?.text = msgCommentsModel.user?.name
        // LinkMovementMethod is what lets clickable spans in the styled comment text react to
        // taps; without it they render but ignore touches.
        rootView?.findViewById<TextView>(R.id.tvMsg)?.movementMethod = LinkMovementMethod.getInstance()
        rootView?.findViewById<TextView>(R.id.tvMsg)?.text = CommonUtils.getSpannableStringBuilder(context,msgCommentsModel.content)
        // Type 1 is text content; anything else is shown as an image
        if (msgCommentsModel.commentable_content_type == 1) {
            rootView?.findViewById<TextView>(R.id.tvContent)?.text = msgCommentsModel.commentable_content
            // Each branch sets both visibilities, so a recycled row switching between text and
            // image never shows both or neither.
            rootView?.findViewById<TextView>(R.id.tvContent)?.visibility = View.VISIBLE
            rootView?.findViewById<SimpleDraweeView>(R.id.imgContent)?.visibility = View.GONE
        } else {
            // In this branch commentable_content is used as the image URI, not as display text.
            rootView?.findViewById<SimpleDraweeView>(R.id.imgContent)?.setImageURI(msgCommentsModel?.commentable_content)
            rootView?.findViewById<TextView>(R.id.tvContent)?.visibility = View.GONE
            rootView?.findViewById<SimpleDraweeView>(R.id.imgContent)?.visibility = View.VISIBLE
        }
    }
}

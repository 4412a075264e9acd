/*
 * Fills one row of a follower-notification list from a MsgFansModel: the follower's avatar, name
 * and time, plus a follow control whose state depends on the follow flags. If the follow is
 * mutual, a mutual-follow icon is shown; otherwise a follow button is shown that calls
 * NetSubscribe.doFollow and, on success, swaps itself for the icon and shows a toast. Tapping
 * anywhere else on the row opens the follower's home page.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.MsgFansModel
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.utils.MqToastHelper

class MsgFansViewHolder(context: Context) : BaseViewHolder<MsgFansModel>(context) {

    override fun onCreateView() {}

    override fun setData(msgFansModel: MsgFansModel, flatPosition: Int) {
        rootView?.findViewById<SimpleDraweeView>(R.id.imgAvatar)?.setImageURI(msgFansModel.follower?.avatar)
        rootView?.findViewById<TextView>(R.id.tvName)?.text = msgFansModel.follower?.name
        rootView?.findViewById<TextView>(R.id.tvTime)?.text = msgFansModel.created_at
        val isFollowing = msgFansModel.follower.is_following
        // The follow counts as mutual only when both flags are true; for example, is_following
        // true and is_follower false takes the else branch and shows the button.
        if (isFollowing && msgFansModel.follower.is_follower) {
            // Each branch sets both views, so every bind leaves the icon and button in a definite
            // state whatever an earlier call set.
            rootView?.findViewById<ImageView>(R.id.imgFocusEachOther)?.visibility = View.VISIBLE
            rootView?.findViewById<TextView>(R.id.tvFocus)?.visibility = View.GONE
        } else {
            rootView?.findViewById<ImageView>(R.id.imgFocusEachOther)?.visibility = View.GONE
            rootView?.findViewById<TextView>(R.id.tvFocus)?.visibility = View.VISIBLE
            // The listener is set again on each bind, so a tap follows the follower of the model
            // bound most recently.
            rootView?.findViewById<TextView>(R.id.tvFocus)?.setOnClickListener {
                val id = msgFansModel.follower.id
                NetSubscribe.doFollow(id, object : CallBackSub<Any>() {
                    override fun onSuccess(data: Any) {
                        // On success only the views change; the model's flags stay as they were,
                        // so a later setData with the same model shows the button again.
                        rootView?.findViewById<ImageView>(R.id.imgFocusEachOther)?.visibility = View.VISIBLE
                        rootView?.findViewById<TextView>(R.id.tvFocus)?.visibility = View.GONE
                        MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_FOUCUS)
                    }
                })
            }
        }
        // The row listener is separate from the follow button's, so tapping the button does not
        // also open the profile.
        rootView?.setOnClickListener {
            Router.goUserHome(context, msgFansModel.follower.id)
        }
    }


    override fun getRootViewId(): Int {
        return R.layout.vh_msg_fans
    }
}

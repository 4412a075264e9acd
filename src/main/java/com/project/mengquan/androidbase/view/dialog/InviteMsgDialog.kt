/*
 * Shows a received invitation, with the pet avatar, message text and invitee name taken from a
 * MsgSysModel, and lets the user accept it. All binding happens in setData, since onViewCreated
 * does nothing, so setData must be called before the dialog shows its content or reacts to taps.
 */
package com.project.mengquan.androidbase.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog
import com.project.mengquan.androidbase.model.MsgSysModel
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe

class InviteMsgDialog(context: Context) : BaseFullScreenDialog(context) {

    fun setData(activityContext: Context, msg: MsgSysModel) {
        findViewById<RelativeLayout>(R.id.bg).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        // With no invitation, the ?. chains hand null to the avatar and to the invitee name.
        findViewById<SimpleDraweeView>(R.id.imgAvatar).setImageURI(msg.invitation?.pet?.avatar)
        findViewById<TextView>(R.id.tvInviteMsg).text = msg.content
        findViewById<TextView>(R.id.tvInviteUser).text = msg.invitation?.invitee?.name
        findViewById<TextView>(R.id.tvAccept).setOnClickListener {
            // The dialog closes before the accept request starts; the callback is built with the
            // caller's activityContext rather than the dialog's own.
            dismiss()

            NetSubscribe.acceptInvite(msg.invitation_id, object : CallBackSub<Any>(activityContext) {
                override fun onSuccess(data: Any?) {
                    this@InviteMsgDialog.showToast("接受邀请成功")
                    this@InviteMsgDialog.dismiss()

                }
            })
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.dialog_invite_msg
    }

    override fun onViewCreated() {

    }
}

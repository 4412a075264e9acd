/*
 * Offers actions on a chat user known only by an account string: opening their home page or
 * blacklisting them. Both actions first resolve the account to a UserInfo through
 * getOthersUserInfoByAccid and then use its id, with Router for navigation and lahei for the
 * blacklist request. Blacklisting goes through an AlertMsgDialog confirmation, and setSingle
 * toggles the home-page entry.
 */
package com.project.mengquan.androidbase.view.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.router.Router

class IMUserDialog(context: Context, var account: String) : BaseFullScreenDialog(context) {


    override fun onViewCreated() {
        findViewById<LinearLayout>(R.id.llBg).setOnClickListener { dismiss() }
        findViewById<LinearLayout>(R.id.llGoUserHome).setOnClickListener {
            NetSubscribe.getOthersUserInfoByAccid(account, object : CallBackSub<UserInfo>(context) {
                override fun onSuccess(data: UserInfo) {
                    Router.goUserHome(this@IMUserDialog.context, data.id)
                }
            })
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<LinearLayout>(R.id.llLahei).setOnClickListener {

            // The confirmation is shown and this dialog dismissed at once, so the lookup and lahei
            // request run only if the user confirms, after this dialog has closed.
            val dialog = AlertMsgDialog(context)
            dialog.setTitle("确定将对方拉入黑名单？")
            dialog.setContent("对方将无法关注你、对你的动态进行评论、点赞、向你发私信等，对方不会收到被拉黑的通知。")
            dialog.setNeedTitle(true)
            dialog.setmCancelText("取消")
            dialog.setOkText("拉黑")
            dialog.setmOnCompleteListener(object : AlertMsgDialog.OnCompleteListener {
                override fun onCancel() {

                }

                override fun onComplete() {
                    // The id is fetched fresh on confirm; the home-page path stores nothing, so
                    // each action does its own lookup.
                    NetSubscribe.getOthersUserInfoByAccid(account, object : CallBackSub<UserInfo>(context) {
                        override fun onSuccess(data: UserInfo) {
                            val id = data.id
                            NetSubscribe.lahei(id, object : CallBackSub<Any>() {
                                override fun onSuccess(data: Any?) {
                                    this@IMUserDialog.showToast("拉黑成功")

                                }

                            })
                        }
                    })
                }

            })
            dialog.showDialog()
            dismiss()
        }

    }

    fun setSingle(single: Boolean) {
        // Looks the row up on each call, so the dialog's layout must already be in place when this
        // runs.
        if (single) {
            findViewById<LinearLayout>(R.id.llGoUserHome).visibility = View.GONE
        }else {
            findViewById<LinearLayout>(R.id.llGoUserHome).visibility = View.VISIBLE
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_im_user
    }
}

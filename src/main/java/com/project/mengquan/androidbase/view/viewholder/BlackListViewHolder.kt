/*
 * Binds a blacklisted user's name and avatar into a row and lets the viewer lift the block.
 * Tapping the release text opens a confirm dialog. Confirming calls NetSubscribe.unlahei with the
 * user's id, and on success runs the companion runnable so the host can refresh the list. The
 * runnable is static and shared by every holder, so the host must set it before a release
 * completes.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog

class BlackListViewHolder(context: Context) : BaseViewHolder<UserInfo>(context) {

    companion object {
        // Run after a user has been removed from the blacklist
        var runnable: Runnable? = null
    }

    private var tvRelease: TextView? = null
    private var tvName: TextView? = null
    private var imgAvatar: SimpleDraweeView? = null

    override fun getRootViewId(): Int {
        return R.layout.vh_blacklist
    }

    /**
     * Caches the three views that setData uses; it must run before setData, which dereferences
     * them with !! and would throw if they were still null.
     */
    override fun onCreateView() {
        imgAvatar = findViewById(R.id.imgAvatar) as SimpleDraweeView
        tvName = findViewById(R.id.tvName) as TextView
        tvRelease = findViewById(R.id.tvRelease) as TextView
    }

    override fun setData(blackListModel: UserInfo, flatPosition: Int) {
        tvName!!.text = blackListModel.name
        imgAvatar!!.setImageURI(blackListModel.avatar)
        // A fresh listener is set on each bind, so a recycled row always releases the user it
        // currently shows rather than an earlier one.
        tvRelease!!.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = AlertMsgDialog(getContext())
                dialog.setTitle("确定取消黑名单？")
                dialog.setmCancelText("取消")
                dialog.setOkText("确定")
                dialog.setmOnCompleteListener(object : AlertMsgDialog.OnCompleteListener {
                    override fun onComplete() {
                        NetSubscribe.unlahei(blackListModel.id, object : CallBackSub<Any>(context) {
                            override fun onSuccess(data: Any) {
                                // If runnable was never set, the !! throws, the catch prints it,
                                // and the server-side removal stands without any local refresh.
                                try {
                                    runnable!!.run()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })

                    }

                    // Cancel only closes the dialog; no request is sent.
                    override fun onCancel() {

                    }
                })

                dialog.showDialog()
            }

        })
    }
}

/*
 * Fills one row of a system-message list with title, content and time, then sets up what a tap
 * does based on system_type. Type 1 shows a look button that opens data.link in a web page. All
 * other types hide that button and make the whole row the tap target. That row tap dispatches on
 * the type to an invite dialog, the members page, a topic or a party detail, using related_id for
 * the last two.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.MsgSysModel
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.view.dialog.InviteMsgDialog

class MsgSysViewHolder(context: Context) : BaseViewHolder<MsgSysModel>(context) {

    override fun getRootViewId(): Int {
        return R.layout.vh_msg_sys
    }

    override fun onCreateView() {}

    override fun setData(data: MsgSysModel, flatPosition: Int) {
        rootView.findViewById<TextView>(R.id.tvTitle).text = data.title
        rootView.findViewById<TextView>(R.id.tvContent).text = data.content
        rootView.findViewById<TextView>(R.id.tvTime).text = data.created
        // The row listener is replaced in both branches, so a view last bound with a different
        // type does not keep that type's action.
        if (data.system_type == 1) {
            rootView.findViewById<TextView>(R.id.tvLook).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tvLook).setOnClickListener {
                Router.goWebPage(context, data.link)
            }
            // the row itself does nothing for link messages; only tvLook opens the page
            rootView.setOnClickListener {

            }
        } else {
            rootView.findViewById<TextView>(R.id.tvLook).visibility = View.GONE
            rootView.setOnClickListener {
                // The when has no else branch, so any type outside 2 to 5, for example 0 or 6,
                // leaves the row tap with no effect.
                when (data.system_type) {
                    2 -> {
                        // A new dialog is built on each tap and filled with this message before it
                        // is shown.
                        val inviteMsgDialog = InviteMsgDialog(context)
                        inviteMsgDialog.setData(context, data)
                        inviteMsgDialog.show()
                    }
                    3 -> Router.go(context, "/my/members")
                    4 -> Router.goTopic(context, data.related_id)
                    5 -> Router.goPartyDetail(context, data.related_id)
                }
            }
        }
    }


}

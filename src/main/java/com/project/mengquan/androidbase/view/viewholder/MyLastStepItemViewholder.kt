/*
 * Binds a LastStepModel into a card whose content depends on its position: position 0 shows the
 * pet when one exists, and otherwise the user is shown if present. Each bind sets the padding,
 * text, gender state, avatar and a generated QR bitmap. It then wires the switch text to a
 * listener held in the companion object. A download icon and a long press on the inner card both
 * pass the card view to ImageUtil.viewShotCache, but the long press asks for confirmation in an
 * AlertMsgDialog first.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.LastStepModel
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.utils.ImageUtil
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog
import com.uuzuche.lib_zxing.activity.CodeUtils

class MyLastStepItemViewholder(context: Context) : BaseViewHolder<LastStepModel>(context) {
    override fun getRootViewId(): Int {
        return R.layout.vh_step_last_item
    }

    override fun onCreateView() {
    }

    /**
     * Receives the flatPosition of the card whose switch text was tapped.
     */
    interface OnChangeClickListener {
        fun onChange(index: Int)
    }

    override fun setData(friendInfo: LastStepModel, flatPosition: Int) {
        // Only positions 0 and 1 change padding: 0 gets x44 on the left and 1 gets x44 on the
        // right, while any other position keeps the padding the view already had.
        if (flatPosition == 0) {
            rootView.setPadding(context.resources.getDimensionPixelOffset(R.dimen.x44), 0, 0, 0)
        } else if (flatPosition == 1) {
            rootView.setPadding(0, 0, context.resources.getDimensionPixelOffset(R.dimen.x44), 0)
        }
        // The companion listener is read when the click happens, not at bind time, so a listener
        // set later is still called.
        rootView.findViewById<TextView>(R.id.tv_change).setOnClickListener { onChangeClickListener?.onChange(flatPosition) }
        val pet = friendInfo.pet
        // The pet layout needs both position 0 and a non-null pet; position 0 with a null pet
        // falls through to the user branch.
        if (flatPosition == 0 && pet != null) {//宝贝
            rootView.findViewById<TextView>(R.id.tv_name).text = pet?.name
            rootView.findViewById<TextView>(R.id.tv_id).text = "萌宠ID：" + pet?.no
            // Selected state is set only when gender equals 2 and cleared for every other value.
            rootView.findViewById<ImageView>(R.id.iv_gender).isSelected = pet?.gender == 2
            rootView.findViewById<TextView>(R.id.tv_age).text = "" + pet?.age
            rootView.findViewById<TextView>(R.id.tv_location).text = if (pet?.is_sterilization == 1) "已绝育" else "未绝育"
            rootView.findViewById<TextView>(R.id.tv_location).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.marginView_two).visibility = View.VISIBLE
            // A null kind shows the unknown-breed text instead of a kind name.
            pet?.kind?.let {
                rootView.findViewById<TextView>(R.id.tv_bottom).text = "" + it?.name
            } ?: run {
                rootView.findViewById<TextView>(R.id.tv_bottom).text = "未知品种"
            }
            rootView.findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(pet?.avatar)
            // The level row is hidden for pets; the user branch sets it back to VISIBLE.
            rootView.findViewById<LinearLayout>(R.id.ll_level).visibility = View.GONE
            // The switch text is offered only when the other party, here the user, exists;
            // INVISIBLE keeps its space in the layout.
            if (friendInfo.user == null) {
                rootView.findViewById<TextView>(R.id.tv_change).visibility = View.INVISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.tv_change).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tv_change).text = "查看主人"
            }
            // Width and height both use the x196 size, so the QR bitmap is square.
            val qrSize = CommonUtils.getDimensionPixel(R.dimen.x196)
            val mBitmap = CodeUtils.createImage(pet?.qr_link, qrSize, qrSize, null)
            rootView.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(mBitmap)
        } else if (friendInfo.user != null) {
            var user: UserInfo? = friendInfo.user
            rootView.findViewById<TextView>(R.id.tv_name).text = user?.name
            rootView.findViewById<TextView>(R.id.tv_id).text = "会员ID：" + user?.no
            rootView.findViewById<TextView>(R.id.tv_level).text = user?.user_level_name
            rootView.findViewById<LinearLayout>(R.id.ll_level).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.iv_gender).isSelected = user?.gender == 2
            // A null age shows the fallback text instead.
            rootView.findViewById<TextView>(R.id.tv_age).text = "" + (user?.age
                    ?: "未知")
            // The location text and its spacer are shown or hidden together; a null or empty city
            // hides both.
            if (!TextUtils.isEmpty(user?.city)) {
                rootView.findViewById<TextView>(R.id.tv_location).text = user?.city
                rootView.findViewById<TextView>(R.id.tv_location).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.marginView_two).visibility = View.VISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.tv_location).visibility = View.GONE
                rootView.findViewById<View>(R.id.marginView_two).visibility = View.GONE
            }
            rootView.findViewById<TextView>(R.id.tv_bottom).text = user?.slogan ?: ""
            rootView.findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(user?.avatar)
            // Mirrors the pet branch: the switch text is shown only when a pet exists to switch
            // to.
            if (friendInfo.pet == null) {
                rootView.findViewById<TextView>(R.id.tv_change).visibility = View.INVISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.tv_change).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tv_change).text = "查看宝贝"
            }
            val qrSize = CommonUtils.getDimensionPixel(R.dimen.x196)
            val mBitmap = CodeUtils.createImage(friendInfo.user?.qr_link, qrSize, qrSize, null)
            rootView.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(mBitmap)
        }
        // The icon is hidden for the duration of the viewShotCache call on the inner card and made
        // visible again right after it.
        rootView.findViewById<ImageView>(R.id.iv_download).setOnClickListener {
            rootView.findViewById<ImageView>(R.id.iv_download).visibility = View.GONE
            ImageUtil.viewShotCache(rootView.findViewById<ConstraintLayout>(R.id.view_card_inner))
            rootView.findViewById<ImageView>(R.id.iv_download).visibility = View.VISIBLE
        }
        // Unlike the icon, a long press asks for confirmation and only captures the card in
        // onComplete; cancelling does nothing.
        rootView.findViewById<ConstraintLayout>(R.id.view_card_inner).setOnLongClickListener {
            val alertDialog = AlertMsgDialog(context)
            alertDialog.setTitle("确认下载图片？")
            alertDialog.setmCancelText("取消")
            alertDialog.setOkText("确认")
            alertDialog.setmOnCompleteListener(object : AlertMsgDialog.OnCompleteListener {
                override fun onComplete() {
                    ImageUtil.viewShotCache(rootView.findViewById<ConstraintLayout>(R.id.view_card_inner))
                }

                override fun onCancel() {
                }
            })
            alertDialog.showDialog()
            // Returning true consumes the long press.
            true
        }
    }

    companion object {
        /**
         * Shared by every instance, so the last setOnChangeClickListener call on any holder
         * replaces the listener for all of them.
         */
        var onChangeClickListener: OnChangeClickListener? = null
    }

    fun setOnChangeClickListener(clickListener: OnChangeClickListener) {
        onChangeClickListener = clickListener
    }
}

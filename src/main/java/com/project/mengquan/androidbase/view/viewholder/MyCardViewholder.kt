/*
 * Fills one card row from a LastStepModel, using the pet when one is present and otherwise the
 * user, and draws a QR code from that record's qr_link. The pet branch wins whenever both are set.
 * If neither is set, only the padding, the visibility resets and the click handlers are applied,
 * so text from an earlier bind stays on screen. The download icon and a confirmed long press both
 * pass view_card_inner to ImageUtil.viewShotCache. The companion listener is shared by every
 * instance.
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
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.utils.ImageUtil
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog
import com.uuzuche.lib_zxing.activity.CodeUtils

class MyCardViewholder(context: Context) : BaseViewHolder<LastStepModel>(context) {

    companion object {
        /**
         * Companion field, so each call to setOnChangeClickListener on any holder replaces the
         * listener for all holders.
         */
        var onChangeClickListener: OnChangeClickListener? = null
    }

    override fun setData(friendInfo: LastStepModel, flatPosition: Int) {
        //第一项左侧留出间距

        if (flatPosition == 0) {
            // Only position 0 gets the x44 left inset. Other positions are reset to zero because a
            // recycled view would otherwise keep the inset from an earlier bind.
            rootView.setPadding(context.resources.getDimensionPixelOffset(R.dimen.x44), 0, 0, 0)
        } else {
            rootView.setPadding(0, 0, 0, 0)
        }
        // These views are made visible again before branching because the user branch hides them
        // when the city is empty, and a recycled view would stay hidden.
        rootView.findViewById<TextView>(R.id.tv_location).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.marginView_two).visibility = View.VISIBLE
        //显示pet数据
        if (friendInfo?.pet != null) {
            rootView.findViewById<TextView>(R.id.tv_name).text = friendInfo.pet.name
            rootView.findViewById<TextView>(R.id.tv_id).text = "萌宠ID：${friendInfo.pet.no}"
            // The gender icon is selected only when gender equals 2; any other value leaves it
            // unselected.
            rootView.findViewById<ImageView>(R.id.iv_gender).isSelected = friendInfo.pet.gender == 2
            rootView.findViewById<TextView>(R.id.tv_age).text = "${friendInfo.pet.age}"
            // The location TextView holds the sterilization label here: is_sterilization 1 gives
            // one text, and any other value gives the other.
            rootView.findViewById<TextView>(R.id.tv_location).text = if (friendInfo.pet.is_sterilization == 1) "已绝育" else "未绝育"
            if (friendInfo.pet.kind != null) {
                rootView.findViewById<TextView>(R.id.tv_bottom).text = "${friendInfo.pet.kind.name}"
            } else {
                rootView.findViewById<TextView>(R.id.tv_bottom).text = "未知品种"
            }
            rootView.findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(friendInfo.pet.avatar)

            // The level row is hidden for pets and shown again in the user branch, so each bind
            // sets it explicitly.
            rootView.findViewById<LinearLayout>(R.id.ll_level).visibility = View.GONE

            // The QR image is square, x196 pixels per side, and is created without a logo bitmap.
            val qrSize = CommonUtils.getDimensionPixel(R.dimen.x196)
            val mBitmap = CodeUtils.createImage(friendInfo?.pet?.qr_link, qrSize, qrSize, null)
            rootView.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(mBitmap)
        } else if (friendInfo.user != null) {
            rootView.findViewById<TextView>(R.id.tv_name).text = friendInfo.user.name
            rootView.findViewById<TextView>(R.id.tv_id).text = "会员ID：${friendInfo.user.no}"
            rootView.findViewById<TextView>(R.id.tv_level).text = friendInfo.user.user_level_name
            rootView.findViewById<LinearLayout>(R.id.ll_level).visibility = View.VISIBLE
            // gender is converted with toInt; a null gender compares unequal to 2, so the icon
            // stays unselected.
            rootView.findViewById<ImageView>(R.id.iv_gender).isSelected = friendInfo.user.gender?.toInt() == 2
            // A null age shows placeholder text; otherwise string concatenation turns the value
            // into text.
            rootView.findViewById<TextView>(R.id.tv_age).text =
                    "" + if (friendInfo.user.age == null) "未知" else friendInfo.user.age

            // A null or empty city hides both the location text and its spacer marginView_two.
            if (!TextUtils.isEmpty(friendInfo.user.city)) {
                rootView.findViewById<TextView>(R.id.tv_location).text = friendInfo.user.city
            } else {
                rootView.findViewById<TextView>(R.id.tv_location).visibility = View.GONE
                rootView.findViewById<View>(R.id.marginView_two).visibility = View.GONE
            }
            rootView.findViewById<TextView>(R.id.tv_bottom).text = if (friendInfo.user.slogan != null) friendInfo.user.slogan else ""
            rootView.findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(friendInfo.user.avatar)

            val qrSize = CommonUtils.getDimensionPixel(R.dimen.x196)
            val mBitmap = CodeUtils.createImage(friendInfo?.user?.qr_link, qrSize, qrSize, null)
            rootView.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(mBitmap)
        }

        rootView.findViewById<ImageView>(R.id.iv_download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The icon is hidden during the capture so it does not appear in the saved image,
                // then shown again.
                rootView.findViewById<ImageView>(R.id.iv_download).visibility = View.GONE
                ImageUtil.viewShotCache(rootView.findViewById<ConstraintLayout>(R.id.view_card_inner))
                rootView.findViewById<ImageView>(R.id.iv_download).visibility = View.VISIBLE
            }
        })
        rootView.findViewById<ConstraintLayout>(R.id.view_card_inner).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val dialog = AlertMsgDialog(context)
                dialog.setTitle("确认下载图片？")
                dialog.setmCancelText("取消")
                dialog.setOkText("确认")
                dialog.setmOnCompleteListener(object : AlertMsgDialog.OnCompleteListener {
                    override fun onCancel() {
                    }

                    override fun onComplete() {
                        ImageUtil.viewShotCache(rootView.findViewById<ConstraintLayout>(R.id.view_card_inner))
                    }
                })
                dialog.showDialog()
                // Returning true consumes the long press so no ordinary click is delivered after
                // it.
                return true
            }

        })
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_card_invite_code
    }

    override fun onCreateView() {

    }


    /**
     * Writes the shared companion field rather than per-instance state.
     */
    fun setOnChangeClickListener(clickListener: OnChangeClickListener) {
        onChangeClickListener = clickListener
    }

    interface OnChangeClickListener {
        fun onChange(index: Int)
    }
}

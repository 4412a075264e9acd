/*
 * Fills a find-friends card from a UserInfo, looking up each view on every bind. Missing age or
 * city falls back to a fixed placeholder string. The gender icon's selected state is set from the
 * gender value. The companion listener reports follow and next actions by position.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.UserInfo

class FindNewViewHolder(context: Context) : BaseViewHolder<UserInfo>(context) {

    companion object {
        var onFunctionClickListener: OnFunctionClickListener? = null
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_find_friends
    }

    override fun setData(friendInfo: UserInfo, flatPosition: Int) {
        // Only the first item gets the x44 left inset; the else branch clears it so a recycled
        // holder that once showed item 0 loses the inset.
        if (flatPosition == 0) {
            rootView.setPadding(context.resources.getDimensionPixelOffset(R.dimen.x44), 0, 0, 0)
        } else {
            rootView.setPadding(0, 0, 0, 0)
        }

        val tv_level = rootView.findViewById(R.id.tv_level) as TextView
        tv_level.text = friendInfo.user_level_name

        val tv_name = rootView.findViewById(R.id.tv_name) as TextView
        tv_name.text = friendInfo.name

        val tv_slogan = rootView.findViewById(R.id.tv_slogan) as TextView
        tv_slogan.text = friendInfo.desc

        val tv_age = rootView.findViewById(R.id.tv_age) as TextView
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder.
        tv_age.text = if (!TextUtils.isEmpty(friendInfo.age)) friendInfo.age else "未知"

        val tv_location = rootView.findViewById(R.id.tv_location) as TextView
        tv_location.text = if (!TextUtils.isEmpty(friendInfo.city)) friendInfo.city else "未知"

        val iv_head = rootView.findViewById(R.id.iv_head) as SimpleDraweeView
        iv_head!!.setImageURI(friendInfo.avatar)

        val tv_slogan_name = rootView.findViewById(R.id.tv_slogan_name) as TextView
        tv_slogan_name.text = friendInfo.slogan

        val iv_gender = rootView.findViewById(R.id.iv_gender) as ImageView
        // Selected only when gender is exactly 2; null or any other value clears it, so a recycled
        // view never keeps a previous selection.
        iv_gender.isSelected = friendInfo.gender != null && friendInfo.gender == 2

    }

    override fun onCreateView() {

    }

    /**
     * Callbacks carry the item position so the receiver can find the matching user in its own
     * list.
     */
    interface OnFunctionClickListener {
        fun onFollow(position: Int)

        fun onNext(position: Int)
    }
}

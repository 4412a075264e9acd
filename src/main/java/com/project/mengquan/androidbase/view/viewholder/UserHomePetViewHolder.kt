/*
 * Fills a pet card in vh_pet from a PetModel with its name, birthday, avatar loaded by URI into a
 * drawee view, age, gender, kind name and a sterilization label. Every view is looked up again on
 * each bind through safe calls. A view missing from the layout is skipped rather than throwing.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.PetModel

class UserHomePetViewHolder(context: Context) : BaseViewHolder<PetModel>(context) {

    override fun setData(model: PetModel, flatPosition: Int) {
        rootView?.findViewById<TextView>(R.id.tvName)?.text = model.name
        rootView?.findViewById<TextView>(R.id.tvBirthday)?.text = model.birthday
        rootView?.findViewById<SimpleDraweeView>(R.id.imgAvatar)?.setImageURI(model.avatar)
        rootView?.findViewById<TextView>(R.id.tv_age)?.text = "${model.age}"
        // Only gender 2 sets the selected state, and any other value clears it.
        rootView?.findViewById<ImageView>(R.id.iv_gender)?.isSelected = model.gender == 2
        // A null kind gives null text.
        rootView?.findViewById<TextView>(R.id.tv_type)?.text = model.kind?.name

        // Type 3 hides the sterilization label and its spacer. Any other type shows both, and
        // setting VISIBLE undoes a GONE left by an earlier bind of this holder.
        if (model.type == 3) {
            rootView?.findViewById<TextView>(R.id.tv_is_sterilization)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.margin_is_sterilization)?.visibility = View.GONE
        } else {
            rootView?.findViewById<TextView>(R.id.tv_is_sterilization)?.visibility = View.VISIBLE
            rootView?.findViewById<View>(R.id.margin_is_sterilization)?.visibility = View.VISIBLE
            // is_sterilization 1 picks the first label, and any other value, 0 included, picks the
            // second.
            rootView?.findViewById<TextView>(R.id.tv_is_sterilization)?.text =
                if (model.is_sterilization == 1) "已绝育" else "未绝育"
        }
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_pet
    }

    override fun onCreateView() {

    }

    override fun getInstance(): BaseViewHolder<PetModel>? {
        return UserHomePetViewHolder(context)
    }
}

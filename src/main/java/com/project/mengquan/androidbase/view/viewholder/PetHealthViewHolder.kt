/*
 * Binds one health record to a vh_pet_health timeline row. Each view's look comes from the record
 * and its flat position in the list. Position 0 hides the top connector line and colours the title
 * with theme_color, while later rows show the line and use black_85. status chooses which of tvYJZ
 * and tvWJZ is shown, and both carry the same button title. showDate shows or hides the dot and
 * the date title together.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.PetHealthModel

class PetHealthViewHolder(context: Context) : BaseViewHolder<PetHealthModel.Data>(context) {

    override fun setData(data: PetHealthModel.Data, flatPosition: Int) {
        // INVISIBLE rather than GONE keeps the line's space, so the first row stays aligned with
        // rows that show it.
        rootView.findViewById<View>(R.id.topLine).visibility = if (flatPosition == 0) View.INVISIBLE else View.VISIBLE
        rootView.findViewById<TextView>(R.id.tvTitle).setTextColor(
            if (flatPosition == 0) context.resources.getColor(R.color.theme_color)
            else context.resources.getColor(R.color.black_85)
        )
        rootView.findViewById<TextView>(R.id.tvName).setText(data.name)
        rootView.findViewById<TextView>(R.id.tvTitle).setText(data.date)
        // A status other than 0 or 1 hides both labels.
        rootView.findViewById<TextView>(R.id.tvYJZ).visibility = if ( data.status == 1) View.VISIBLE else View.GONE
        rootView.findViewById<TextView>(R.id.tvWJZ).visibility = if (data.status == 0) View.VISIBLE else View.GONE
        rootView.findViewById<View>(R.id.dot).visibility = if ( data.showDate) View.VISIBLE else View.GONE
        rootView.findViewById<TextView>(R.id.tvTitle).visibility = if ( data.showDate) View.VISIBLE else View.GONE
        // When item is null, both labels get null text, which a TextView shows as empty.
        rootView.findViewById<TextView>(R.id.tvYJZ).setText(data.item?.button_title)
        rootView.findViewById<TextView>(R.id.tvWJZ).setText(data.item?.button_title)
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_pet_health
    }

    override fun getInstance(): BaseViewHolder<PetHealthModel.Data>? {
        // Returns a fresh holder on the same context that carries none of this holder's bound
        // data.
        return PetHealthViewHolder(context)
    }

    override fun onCreateView() {

    }
}

/*
 * Shows one string as a tag in the vh_pet_tag layout, using the TextView cached by onCreateView.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder

class PetTagViewHolder: BaseViewHolder<String> {
    var tvTag: TextView? = null
    constructor(context: Context) : super(context)
    override fun onCreateView() {
        // If setData runs before this lookup, the safe call skips the text.
        tvTag = findViewById(R.id.tvTag)
    }

    override fun setData(s: String, flatPosition: Int) {
        tvTag?.setText(s)
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_pet_tag
    }
}

/*
 * Renders a tips header that holds a nested ListView. onCreateView caches the list. Each setData
 * then fills it with the model's tips through a CommonAdapter whose rows come from TipViewHolder.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.widget.ListView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.common.adapter.CommonAdapter
import com.project.mengquan.androidbase.utils.LogUtils

class PetTipsViewHolder(context: Context): BaseViewHolder<PetHomeTipModel>(context)  {
    var tipList: ListView? = null

    override fun onCreateView() {
        tipList = findViewById(R.id.tipList)
    }

    override fun setData(petDailyModel: PetHomeTipModel, flatPosition: Int) {
        LogUtils.d("hahsdh", petDailyModel.tips.toString())
        // A new adapter replaces the old one on every bind, so the list shows only the current
        // model's tips. If onCreateView has not run, tipList is null and nothing is bound.
        tipList?.adapter = CommonAdapter(petDailyModel.tips, TipViewHolder(context))
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_pet_header_tips
    }

    override fun getInstance(): BaseViewHolder<PetHomeTipModel>? {
        // Returns an unbound holder on the same context.
        return PetTipsViewHolder(context)
    }

}

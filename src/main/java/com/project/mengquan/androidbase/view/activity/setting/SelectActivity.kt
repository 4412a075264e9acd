/*
 * Shows a single-choice list of strings from the "list" extra and returns the chosen string as the
 * "value" extra with RESULT_OK. initView wraps each string in a CheckedItem and marks the one
 * equal to the "selected" extra. The item click listener keeps one item checked and updates
 * selected to match.
 */
package com.project.mengquan.androidbase.view.activity.setting

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.CheckedItem
import com.project.mengquan.androidbase.view.viewholder.RadioItemViewHolder

class SelectActivity : SimpleBaseActivity() {
    override fun hasTitle() = true
    override fun getFullBackground() = R.drawable.bg_common


    override fun initView() {
        setTitle(intent.getStringExtra("name"))
        var list_s = intent.getStringArrayListExtra("list")
        selected = intent.getStringExtra("selected")

        // Every entry equal to selected starts checked, so duplicates of it are all checked until
        // the first click.
        for (item in list_s) {
            list.add(CheckedItem(item == selected, item))
        }

        val adapter = CommonRecyclerAdapter(list, RadioItemViewHolder(this))
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setOnItemClickListenr(object : CommonRecyclerAdapter.OnItemClickListener {
            override fun onItemClicked(view: View, position: Int) {
                // Clearing every item before checking the clicked row leaves exactly one item
                // checked after any click.
                for (item in list) {
                    item.checked = false
                }
                list[position].checked = true
                adapter.notifyDataSetChanged()
                selected = list[position].item
            }

        })
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).text = "完成"
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            val intent = Intent()
            // If no row was clicked, this returns the original "selected" extra unchanged, which
            // may be null.
            intent.putExtra("value", selected)
            setResult(Activity.RESULT_OK, intent)
            finish()

        }
    }

    var list = arrayListOf<CheckedItem<String>>()
    var selected: String? = null

    override fun loadData() {
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_select
    }

}

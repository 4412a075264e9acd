/*
 * Shows a full-screen picker of friend tags fetched from the server and reports the tags the user
 * checked to a ChooseFriendTagListener. The dialog and its TagAdapter share one list object, so an
 * adapter position is also an index into tagList. The FlowTagLayout pushes each change in checked
 * positions into selectedList. The ensure button then maps those positions back to tags before
 * dismissing. All wiring happens in onViewCreated, and tags appear only once the getFriendTags
 * request succeeds.
 */
package com.project.mengquan.androidbase.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog
import com.project.mengquan.androidbase.common.widget.flowTag.FlowTagLayout
import com.project.mengquan.androidbase.common.widget.flowTag.OnInitSelectedPosition
import com.project.mengquan.androidbase.common.widget.flowTag.OnTagSelectListener
import com.project.mengquan.androidbase.model.FindFriendTag
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe

class ChooseFriendTagDialog(context: Context) : BaseFullScreenDialog(context) {

    private var flowTagAdapter: TagAdapter? = null
    private var tagList = arrayListOf<FindFriendTag>()
    private var myTagList = arrayListOf<FindFriendTag>()

    var listener: ChooseFriendTagListener? = null
    fun setChooseFriendTagListener(listener: ChooseFriendTagListener) {
        this.listener = listener
    }

    fun setChooseListener() {

    }

    /**
     * Adapter positions of the currently checked tags, replaced wholesale on every selection
     * change.
     */
    private var selectedList = arrayListOf<Int>()

    override fun onViewCreated() {
        findViewById<LinearLayout>(R.id.dialog_bg).setOnClickListener {
            dismiss()
        }

        tagList = arrayListOf()
        // The adapter keeps this exact list as its tags, so anything added to or cleared from
        // tagList changes what the adapter shows.
        flowTagAdapter = TagAdapter(tagList)

        findViewById<FlowTagLayout>(R.id.flowTagLayout).tagCheckedMode = 2
        findViewById<FlowTagLayout>(R.id.flowTagLayout).setOnTagSelectListener(object : OnTagSelectListener {
            override fun onItemSelect(parent: FlowTagLayout, selectedList: List<Int>) {

                // The parameter shadows the field, hence the qualified name; clearing first makes
                // the field mirror the layout's full current selection rather than accumulate old
                // positions.
                this@ChooseFriendTagDialog.selectedList.clear()
                this@ChooseFriendTagDialog.selectedList.addAll(selectedList)

            }
        })

        findViewById<FlowTagLayout>(R.id.flowTagLayout).adapter = flowTagAdapter

        //获取标签
        NetSubscribe.getFriendTags(object : CallBackSub<List<FindFriendTag>>() {
            override fun onSuccess(data: List<FindFriendTag>?) {
                if (data != null) {
                    // setData appends into the shared list, which is then cleared and refilled, so
                    // with three tags returned the list goes 3, 6, 0, 3 and ends holding each tag
                    // once.
                    flowTagAdapter?.setData(data)
                    tagList.clear()
                    tagList.addAll(data)
                }
            }
        })

        findViewById<TextView>(R.id.tvEnsure).setOnClickListener {
            doChose()
        }
    }

    private fun doChose() {
        // Each selected position indexes tagList, e.g. positions [0, 2] yield the first and third
        // tag; with nothing checked the listener gets an empty list.
        listener?.onChoose(selectedList.map { tagList[it] })
        dismiss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_find_friend_filter
    }

    interface ChooseFriendTagListener {
        fun onChoose(tag: List<FindFriendTag>)
    }

    inner class TagAdapter(private val tags: MutableList<FindFriendTag>) : BaseAdapter(),
            OnInitSelectedPosition {

        // A tag starts selected when it is one of the user's own tags
        override fun isSelectedPosition(position: Int): Boolean {


            for (select in myTagList) {
                if (tags[position].id == select.id) {
                    return true
                }
            }

            return false
        }

        override fun getCount(): Int {
            return tags.size
        }

        override fun getItem(position: Int): Any? {
            return tags[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(context).inflate(R.layout.vh_checked_tag, null)
            val tvTag = view.findViewById<View>(R.id.tvTag) as CheckedTextView

            tvTag.text = tags[position].title

            return view


        }

        fun setData(tags: List<FindFriendTag>) {
            this.tags.addAll(tags)
            notifyDataSetChanged()
        }
    }
}

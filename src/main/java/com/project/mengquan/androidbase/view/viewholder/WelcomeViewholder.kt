/*
 * Builds the pages of a welcome flow inside the vh_common container. Flat positions 0, 1 and 2
 * each inflate their own page layout into the ConstraintLayout found in onCreateView, and other
 * positions add nothing. Each page wires its button to one quit listener held in the companion
 * object. That listener is shared by every instance and is read only when a button is clicked, so
 * it can be set after pages are bound.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder

class WelcomeViewholder(context: Context) : BaseViewHolder<Any>(context) {
    companion object {
        /**
         * While this is null, page buttons do nothing.
         */
        var onQuitClickListener: OnQuitClickListener? = null
    }

    /**
     * Null until onCreateView runs, and addView is skipped while it is null.
     */
    private var parentView: ConstraintLayout? =  null

    override fun getRootViewId(): Int {
        return R.layout.vh_common
    }

    override fun onCreateView() {
        parentView = this.findViewById(R.id.vh_view)
    }

    override fun setData(model: Any, flatPosition: Int) {
        if (flatPosition == 0) {
            // Inflating with the parent but attachToRoot false gives the page the parent's layout
            // params without attaching it, and addView below attaches it.
            val view: View = LayoutInflater.from(context).inflate(R.layout.view_welcome_one, parentView, false)
            view.findViewById<TextView>(R.id.tv_jump).setOnClickListener { view1: View? ->
                onQuitClickListener?.onQuit()
            }
            // Nothing removes earlier children, so each bind adds one more page.
            parentView?.addView(view)
        } else if (flatPosition == 1) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.view_welcome_two, parentView, false)
            view.findViewById<TextView>(R.id.tv_jump).setOnClickListener { view1: View? ->
                onQuitClickListener?.onQuit()
            }
            parentView?.addView(view)
        } else if (flatPosition == 2) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.view_welcome_three, parentView, false)
            // The last page wires tv_button instead of tv_jump.
            view.findViewById<TextView>(R.id.tv_button).setOnClickListener { view1: View? ->
                onQuitClickListener?.onQuit()
            }
            parentView?.addView(view)
        }
    }

    override fun getInstance(): BaseViewHolder<Any>? {
        return WelcomeViewholder(context)
    }

    /**
     * Writes the shared companion field, replacing any listener set through another instance.
     */
    fun setOnQuitClickListener(clickListener: OnQuitClickListener) {
        onQuitClickListener = clickListener
    }

    interface OnQuitClickListener{
        fun onQuit()
    }
}

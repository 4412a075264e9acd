/*
 * Shows a static about screen, where the base activity supplies the layout and title and loadData
 * puts a fixed version string into the version text view.
 */
package com.project.mengquan.androidbase.view.activity.setting

import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity

class AboutActivity : SimpleBaseActivity() {


    override fun loadData() {
        findViewById<TextView>(R.id.tvCurrentVersion).text = "当前版本v1.0.9"
    }

    override fun getTitleStr(): String {
        return "关于"
    }

    override fun initView() {
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_about
    }


}

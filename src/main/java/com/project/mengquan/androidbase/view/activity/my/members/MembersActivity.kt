/*
 * Shows the member center as a ViewPager whose first page is a MembersFragment and whose optional
 * second page is a MasterFragment. The second page is added at startup when the current user's
 * is_kol equals 1, or later when MembersFragment reports onAdd. Both fragments report back through
 * listeners: onCancel finishes the activity, and onChange moves the pager between page 0 and page
 * 1. The adapter takes its pages and its count from fragmentList.
 */
package com.project.mengquan.androidbase.view.activity.my.members

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter

import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.view.fragment.BaseFragment
import kotlinx.android.synthetic.main.activity_members.*

import java.util.ArrayList

@Route(path = "/my/members")
class MembersActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {

    override fun getContentLayout() = R.layout.activity_members

    override fun getTopContentId() = -1

    var type: Int = 0

    var fragmentList: ArrayList<BaseFragment> = ArrayList()

    override fun loadData() {

    }

    override fun initView() {
        // Declared before the listeners so the onAdd closure can reach the adapter assigned
        // further down; until that assignment, the safe call in onAdd skips the refresh.
        var pagerAdapter: FragmentPagerAdapter? = null
        val f = MembersFragment()
        f.setOnChangePageListener(object :MembersFragment.OnChangePageListener{
            override fun onCancel() {
                doFinish()
            }

            override fun onAdd() {
                // Caps the pager at two pages, so onAdd adds nothing when the master page already
                // exists, for example when is_kol was 1 at startup.
                if(fragmentList.size <2){
                    val frag = MasterFragment()
                    frag.setOnChangePageListener(object :MasterFragment.OnChangePageListener{
                        override fun onCancel() {
                            doFinish()
                        }

                        override fun onChange() {
                            viewPager.currentItem = 0
                        }

                    })
                    fragmentList.add(frag)
                    // The adapter's count comes from fragmentList, so this refresh is what makes
                    // the newly added page reachable.
                    pagerAdapter?.notifyDataSetChanged()
                }
            }

            override fun onChange() {
                viewPager.currentItem = 1
            }
        })
        fragmentList.add(f)
        if(1==AppConfigLib.getUserInfo().is_kol){
            val master = MasterFragment()
            master.setOnChangePageListener(object :MasterFragment.OnChangePageListener{
                override fun onCancel() {
                    doFinish()
                }

                override fun onChange() {
                    viewPager.currentItem = 0
                }
            })
            fragmentList.add(master)
        }
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Logs user_center when the adapter requests page 0 and kol_center for any other
                // position, just before returning that fragment.
                if(position == 0)
                         onStatistEvent("user_center")
                else
                    onStatistEvent("kol_center")
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }
        }
        viewPager.adapter = pagerAdapter
    }



    override fun getPresenter(): BasePresenter<IBaseView>? = null
}

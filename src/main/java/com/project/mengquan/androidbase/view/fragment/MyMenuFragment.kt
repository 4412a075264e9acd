/*
 * Shows the logged-in user's profile summary and a fixed menu list, and routes taps to other
 * screens. On each resume, if the user is logged in, the fragment asks the presenter for user
 * info. The presenter answers through showUserInfo, which fills in the name, counts, member number
 * and avatar. initView builds the menu entries, two of which carry bundles for web pages. It also
 * attaches click handlers that go through Router or start activities directly. load does nothing,
 * so refreshing depends on onResume.
 */
package com.project.mengquan.androidbase.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseFragment
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.contract.my.MyMenuContract
import com.project.mengquan.androidbase.model.MenuItem
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.presenter.my.MyMenuPresenter
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.router.RouterPathConstants
import com.project.mengquan.androidbase.utils.LoginUtils
import com.project.mengquan.androidbase.view.activity.my.ScanActivity
import com.project.mengquan.androidbase.view.activity.setting.AboutActivity
import com.project.mengquan.androidbase.view.viewholder.MenuItemViewHolder

class MyMenuFragment : BaseFragment<MyMenuContract.IPresenter>(), MyMenuContract.IView {
    /**
     * Every view is looked up again and asserted with !!, so this must only be called while the
     * fragment's view exists.
     */
    override fun showUserInfo(data: UserInfo?) {
        view?.findViewById<TextView>(R.id.tvName)!!.text = data?.name
        view?.findViewById<TextView>(R.id.tvFocusNum)!!.text = data?.followings_count.toString()
        view?.findViewById<TextView>(R.id.tvFansNum)!!.text = data?.followers_count.toString()
        view?.findViewById<TextView>(R.id.tvUserTitle)!!.text = "会员ID:${data?.no}"
        view?.findViewById<SimpleDraweeView>(R.id.imgLogo)!!.setImageURI(data?.avatar)
        view?.findViewById<SimpleDraweeView>(R.id.imgLogo)!!.setOnClickListener {
            // The listener captures this call's data, and each later call replaces it with one
            // bound to the newer user info.
            Router.goUserHome(context, data?.id)
        }
    }


    override fun onResume() {
        super.onResume()
        if (LoginUtils.isLogin()) {//只有在登录状态下才能去获取user的信息
            // Because this runs on every resume, the follow and fan counts are fetched again when
            // the user returns from other screens.
            presenter.loadUserInfo()
        }
    }

    override fun initView() {
        // Each web bundle uses the same constant for its "url" as the route, together with
        // hasTitle set to true.
        val bundle1 = Bundle()
        bundle1.putBoolean("hasTitle", true)
        bundle1.putString("url", RouterPathConstants.WEB_ACTIVITY_LIST)

        val bundle2 = Bundle()
        bundle2.putBoolean("hasTitle", true)
        bundle2.putString("url", RouterPathConstants.WEB_ORDER_LIST)

        // Each MenuItem pairs an icon, a label, a route path and an optional bundle; only the
        // activity and order entries carry a bundle.
        val list = listOf(MenuItem(R.drawable.mq_icon_myqrcode_x48, "我的邀请", RouterPathConstants.MY_INVITE_CODE, null)
                , MenuItem(R.drawable.mq_icon_my_activity_x48, "我的活动", RouterPathConstants.WEB_ACTIVITY_LIST, bundle1)
                , MenuItem(R.drawable.mq_icon_my_order_x48, "我的订单", RouterPathConstants.WEB_ORDER_LIST, bundle2)
                , MenuItem(R.drawable.mq_icon_my_collections_x48, "我的收藏", "/my/collections", null)
                , MenuItem(R.drawable.mq_icon_my_member_x48, "顽萌会员", "/my/members", null)
                , MenuItem(R.drawable.mq_icon_setting_x48, "设置", "/app/setting", null))

        // Swallow clicks on the background
        rootView.setOnClickListener {
        }

        // mAdapter holds a MenuItemViewHolder, which CommonRecyclerAdapter uses to bind the items
        // of list.
        val mAdapter = MenuItemViewHolder(context)
        view!!.findViewById<RecyclerView>(R.id.ryMenuList).adapter = CommonRecyclerAdapter(list, mAdapter)

        // This handler and the back-icon handler below send the same route with type 0, so both
        // taps open the same page.
        view!!.findViewById<TextView>(R.id.tvPersonHome).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 0)
            Router.go(context, "/user/homePage", bundle)
        }

        view!!.findViewById<ImageView>(R.id.iv_user_back).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 0)
            Router.go(context, "/user/homePage", bundle)
        }

        view!!.findViewById<LinearLayout>(R.id.llEditInfo).setOnClickListener {
            Router.go(context, "/user/personInfo")
        }
        // The "index" value of 0 here and 1 for fans is the only difference between the two
        // friends routes. The id is read with !!, so user info must already be stored in
        // AppConfigLib when the tap happens.
        view!!.findViewById<LinearLayout>(R.id.llFocus).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("index", 0)
            bundle.putInt("id", AppConfigLib.getUserInfo()!!.id)
            Router.go(context, "/my/friends", bundle)
        }
        view!!.findViewById<LinearLayout>(R.id.llFans).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("index", 1)
            bundle.putInt("id", AppConfigLib.getUserInfo()!!.id)
            Router.go(context, "/my/friends", bundle)
        }

        view!!.findViewById<LinearLayout>(R.id.btnScan).setOnClickListener {
            startActivity(Intent(activity,ScanActivity::class.java))
        }

        // append adds to whatever text the layout already gives this view instead of replacing it.
        view?.findViewById<TextView>(R.id.tvCurrentVersion)!!.append(" v1.0.9")

        view?.findViewById<TextView>(R.id.tvAboutUs)!!.setOnClickListener{
            startActivity(Intent(activity, AboutActivity::class.java))
        }
    }

    override fun getPresenter(): MyMenuContract.IPresenter {
        return MyMenuPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_menu
    }

    /**
     * Data loading is handled in onResume instead.
     */
    override fun load() {
    }
}

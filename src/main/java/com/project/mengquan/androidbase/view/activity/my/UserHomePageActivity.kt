/*
 * Shows a user's profile page in one of three modes set by the routed `type` extra: 0 is the
 * logged-in user, 1 is another user by numeric id, 2 is another user by `accId`. `initView` wires
 * the collapsing header, the counter links and the two tab fragments. `loadData` then asks the
 * presenter for the profile, and the presenter answers through `showUserInfo`, which fills the
 * header and the follow buttons. The presenter reads `userId` and `accId` through `getUserId_2`
 * and `getAccid`. `userId` is rewritten in `initView` for mode 0 and in `showUserInfo` for mode 2,
 * so what the presenter and click handlers see depends on which has run.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.auth.LoginInfo
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter
import com.project.mengquan.androidbase.contract.my.UserHomePageContract
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.presenter.my.UserHomePagePresenter
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.utils.LoginUtils
import com.project.mengquan.androidbase.utils.MqToastHelper
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog
import com.project.mengquan.androidbase.view.dialog.IMUserDialog
import com.project.mengquan.androidbase.view.fragment.UserHomeDynamicsFragment
import com.project.mengquan.androidbase.view.fragment.UserHomePetsFragment

import kotlinx.android.synthetic.main.activity_user_home_page.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

@Route(path = "/user/homePage")
class UserHomePageActivity : BaseActivity<UserHomePageContract.IPresenter>(), UserHomePageContract.IView {
    override fun getEventName() = "profile"

    // 传入参数
    @Autowired
    @JvmField
    var type: Int? = 0   // 0 我的 1 ta的 2 ta的accId

    @Autowired
    @JvmField
    var userId: Int? = -1

    @Autowired
    @JvmField
    var accId: String? = null

    override fun hasTitle() = false

    /**
     * For mode 0 this returns the logged-in user's id once `initView` has run, because `initView`
     * overwrites `userId`.
     */
    override fun getUserId_2(): Int? = userId

    override fun getContentLayout(): Int = R.layout.activity_user_home_page

    override fun getFullBackground() = R.drawable.bg_common

    override fun getPresenter(): UserHomePageContract.IPresenter = UserHomePagePresenter(this)

    override fun getAccid() = accId

    override fun initView() {
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // The compact top bar appears once the header has collapsed to within x88 of its
                // full range. For example, with a range of 500 px and x88 at 88 px, it shows when
                // `verticalOffset` is -412 or lower.
                if(-verticalOffset >= app_bar_layout.totalScrollRange - resources.getDimensionPixelOffset(R.dimen.x88)){
                  rlTopbar.visibility = View.VISIBLE
                } else {
                    if(rlTopbar.visibility == View.VISIBLE)
                    rlTopbar.visibility = View.INVISIBLE
                }
            }

        })
        if(type == 0){
            // This must run before the fragment arguments are built below, so both tabs receive
            // the logged-in user's id.
            userId = AppConfigLib.getUserInfo().id
            // 我的主页显示会员编辑
            tvEdit.visibility = View.VISIBLE
            tvEdit.setOnClickListener {
                Router.go(context, "/user/personInfo")
            }
        } else {
            tvEdit.visibility = View.GONE
        }

        imgBack.setOnClickListener {
            finish()
        }

        llFans.setOnClickListener {
            val bundle = Bundle()
            // The friends page gets `index` 1 here and 0 from the follow counter, so both counters
            // open the same route with different values.
            bundle.putInt("index", 1)
            if(userId == null || userId == -1){
                bundle.putInt("id", AppConfigLib.getUserInfo()!!.id)
            } else {
                bundle.putInt("id", userId!!)
            }
            Router.go(context, "/my/friends", bundle)
        }

        llFocus.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("index", 0)
            if(userId == null || userId == -1){
                bundle.putInt("id", AppConfigLib.getUserInfo()!!.id)
            } else {
                bundle.putInt("id", userId!!)
            }
            Router.go(context, "/my/friends", bundle)
        }

        llLikes.setOnClickListener {
            val bundle = Bundle()
            if(userId == null || userId == -1){
                bundle.putInt("id", AppConfigLib.getUserInfo()!!.id)
            } else {
                bundle.putInt("id", userId!!)
            }
            Router.go(context, "/my/like", bundle)
        }

        llIssues.setOnClickListener {
            val bundle = Bundle()
            if(userId == null || userId == -1){
                bundle.putInt("id", AppConfigLib.getUserInfo()!!.id)
            } else {
                bundle.putInt("id", userId!!)
            }
            Router.go(context, "/my/issues", bundle)
        }
        // 关注
        tvFocus.setOnClickListener {
            MqToastHelper.showToast(context, "调用关注")

        }

        // 初始化动态和宠物的fragment
        val bundle = Bundle()
        // The `!!` throws if the route set `type` to null; both fragments are given this same
        // bundle object.
        bundle.putInt("type", type!!)
        var userHomeDynamicsFragment = UserHomeDynamicsFragment()
        var userHomePetsFragment = UserHomePetsFragment()
        userHomeDynamicsFragment.arguments = bundle
        userHomePetsFragment.arguments = bundle
        // The fragments get `userId` as it is now. For mode 2 it is still the routed value at this
        // point, and the later assignment in `showUserInfo` does not change these arguments.
        userId?.let {
            userHomeDynamicsFragment.arguments!!.putInt("ARG_KEY_USER_ID", it)
            userHomePetsFragment.arguments!!.putInt("ARG_KEY_USER_ID", it)
        }
        viewPager.setAdapter(object : FragmentPagerAdapter(supportFragmentManager) {
            // Returns the two prebuilt instances; the `else` branch is never reached while
            // `getCount` is 2.
            override fun getItem(position: Int): Fragment =
                    when (position) {
                        0 -> userHomeDynamicsFragment
                        1 -> userHomePetsFragment
                        else -> UserHomeDynamicsFragment()
                    }

            override fun getCount() = 2
        })
        // Title order must match the page order in `getItem`: index 0 is the dynamics page, index
        // 1 is the pets page.
        val indicatorTitleList = ArrayList<String>()
        indicatorTitleList.add("动态")
        indicatorTitleList.add("宠物")

        val cnavigator = CommonNavigator(this)
        cnavigator!!.setAdjustMode(true)
        val mAdapter = NavigatorAdapter(viewPager, indicatorTitleList)
        cnavigator!!.setAdapter(mAdapter)
        indicator.setNavigator(cnavigator)
        ViewPagerHelper.bind(indicator, viewPager)

    }

    /**
     * Asks for confirmation before unfollowing; only OK calls the presenter, and cancel does
     * nothing.
     */
    public fun doUnfocus(id: Int?){
        val dialog = AlertMsgDialog(this)
        dialog.setTitle(getString(R.string.ensure_unfollow))
        dialog.setmCancelText("取消")
        dialog.setOkText("确定")
        dialog.setmOnCompleteListener(object: AlertMsgDialog.OnCompleteListener{
            override fun onComplete() {
                presenter.unfocus(id)
            }

            override fun onCancel() {

            }

        })
        dialog.showDialog()
    }

    override fun showUserInfo(data: UserInfo?) {
        if(type == 2){
            // In mode 2 the numeric id is known only after loading, so the counter click handlers
            // use it from here on.
            data?.id?.let { userId = it }
        }
        // Follow, unfollow and message controls are wired only for other users' profiles; both
        // button pairs share the same actions.
        if(type == 1|| type == 2){
            tvFocus.setOnClickListener {
                presenter.focus(data?.id)
            }
            tvFocused.setOnClickListener {
                doUnfocus(data?.id)
            }

            tvFocus1.setOnClickListener {
                presenter.focus(data?.id)
            }
            tvFocused1.setOnClickListener {
                doUnfocus(data?.id)
            }

            tvMessage.visibility = View.VISIBLE
            tvMessage.setOnClickListener {
                // The IM login must succeed before the chat can open, so the session starts only
                // in the success callback.
                CommonUtils.nimLogin(context, data, object: CallBackSub<LoginInfo?>() {
                    override fun onSuccess(response: LoginInfo?) {
                        NimUIKit.startP2PSession(this@UserHomePageActivity, data?.nim_accid);
                    }
                })
            }

            // A null or missing `is_following` counts as not following, which shows the follow
            // buttons.
            tvFocus.visibility = if(true == data?.is_following) View.GONE else View.VISIBLE
            tvFocused.visibility = if(true == data?.is_following) View.VISIBLE else View.GONE
            tvFocus1.visibility = if(true == data?.is_following) View.GONE else View.VISIBLE
            tvFocused1.visibility = if(true == data?.is_following) View.VISIBLE else View.GONE
        }
        // 顶部
        imgAvatar.setImageURI(data?.avatar)
        imgAvatar1.setImageURI(data?.avatar)
        tvName.text = data?.name
        tvName1.text = data?.name
        // If `data` is null, each counter shows the text "null", because Kotlin's `toString` on a
        // null receiver returns that string.
        tvFocusNum.text = data?.followings_count.toString()
        tvFansNum.text = data?.followers_count.toString()
        tvIssuesNum.text = data?.hashtags_count.toString()
        tvLikesNum.text = data?.likes_count.toString()

        tvMemberTitle.text = data?.user_level_name
        // 中间
        tvAge.text = if(TextUtils.isEmpty(data?.age)) "未知" else data?.age
        tvCity.text = if(TextUtils.isEmpty(data?.city)) "未知" else data?.city
        tvDesc.text = "会员ID：${data?.no}"
        tvSign.text = if(TextUtils.isEmpty(data?.desc)) "这位铲屎官有点懒哦，还没有写签名…" else data?.desc

        imgMore.setOnClickListener {
            // The `!!` throws if `data` was null when the menu is tapped.
            val dialog = IMUserDialog(context, data!!.nim_accid)
            dialog.setSingle(true)
            dialog.show()
        }
        // Hidden only when the loaded id equals the logged-in user's id; a null `data` leaves the
        // menu visible.
        imgMore.visibility = if((data?.id) == (AppConfigLib.getUserInfo().id)) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        // Reloads when the user returns to this screen, but not on the first resume, and only
        // while a user is logged in.
        if(!isFirstResume && LoginUtils.isLogin()){
            loadData()
        }
        super.onResume()
    }

    override fun loadData() {
        // Modes 0 and 1 share one request, which takes the numeric id from `getUserId_2`; mode 2
        // loads by `accId`.
        if(type == 0|| type == 1){
            presenter.loadOthersInfo()
        } else if(type == 2) {
            presenter.loadOthersInfoByAccId()
        }

    }
}

/*
 * Shows a user's profile in one of three ways: another user looked up by the view's accid, another
 * user looked up by userId_2, or the signed-in user's own profile; each result goes to the view's
 * showUserInfo. Follow and unfollow send the change, then reload the other user's profile by
 * userId_2 so the view shows the new follow state. Each request goes through NetSubscribe with a
 * CallBackSub built on the view's context, and only the success path is handled here.
 */
package com.project.mengquan.androidbase.presenter.my

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.contract.my.UserHomePageContract
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.MqToastHelper

class UserHomePagePresenter(view:UserHomePageContract.IView): BasePresenter<UserHomePageContract.IView>(view),UserHomePageContract.IPresenter{

    override fun loadOthersInfoByAccId() {
        // With no view or no accid, no request is sent and the view is left unchanged.
        if(view?.accid != null){
            NetSubscribe.getOthersUserInfoByAccid(view?.accid,object : CallBackSub<UserInfo>(view?.context){
                override fun onSuccess(data: UserInfo?) {
                    view?.showUserInfo(data)
                }
            })
        }
    }

    /**
     * 关注
     */
    override fun focus(id: Int?) {
        // A null id sends nothing.
        id?.let {
            NetSubscribe.doFollow(id,object : CallBackSub<Any>(view?.context){
                override fun onSuccess(data: Any?) {
                    // The refresh always looks the user up by the view's userId_2, not by the id
                    // that was just followed.
                    loadOthersInfo()
                    MqToastHelper.showToast(AppConfigLib.getContext(),R.string.TOAST_FOUCUS)

                }
            })
        }

    }


    /**
     * 取消关注
     */
    override fun unfocus(id: Int?) {
        id?.let {
            NetSubscribe.doUnFollow(id,object : CallBackSub<Any>(view?.context){
                override fun onSuccess(data: Any?) {
                    loadOthersInfo()
                    MqToastHelper.showToast(R.string.TOAST_UNFOUCUS)
                }
            })
        }

    }


    /**
     * 显示用户信息
     */
    override fun loadMyInfo() {
        NetSubscribe.getUserInfo(object : CallBackSub<UserInfo>(view?.context) {
            override fun onSuccess(data: UserInfo?) {
                // The signed-in user's profile is stored app-wide in AppConfigLib before it is
                // shown, so other screens read the same fresh data.
                AppConfigLib.updateUserInfo(data)
                view?.showUserInfo(data)
            }
        })
    }

    /**
     * 显示用户信息
     */
    override fun loadOthersInfo() {
        NetSubscribe.getOthersUserInfo(view?.userId_2, object : CallBackSub<UserInfo>(view?.context) {
            override fun onSuccess(data: UserInfo?) {
                view?.showUserInfo(data)
            }
        })
    }
}

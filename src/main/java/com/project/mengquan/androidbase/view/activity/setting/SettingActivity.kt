/*
 * Builds the settings screen by giving each form row a click handler that opens a sub-screen, a
 * web page, a confirmation dialog or a cache clear. The video autoplay row is the one round trip.
 * It decodes the stored 1-based wifi_type into a label from wifi_datas and hands the list and
 * current label to SelectActivity for a result. onActivityResult then turns the picked label back
 * into a 1-based index and sends it through NetSubscribe.setVideoPlay. Only a non-null UserInfo
 * reply updates the row and the cached user info. No presenter is created.
 */
package com.project.mengquan.androidbase.view.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.widget.form.FormItemView
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.router.RouterPathConstants
import com.project.mengquan.androidbase.utils.LoginUtils
import com.project.mengquan.androidbase.utils.MqToastHelper
import com.project.mengquan.androidbase.view.activity.MainActivity
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog

import kotlinx.android.synthetic.main.activity_setting.*

@Route(path = "/app/setting")
class SettingActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {
    companion object {
        /**
         * Request code shared by the launch in the video row's click handler and the check in
         * onActivityResult, so both always agree even if it is changed.
         */
        var REQUEST_VIDEO_SETTING = 100
    }

    // Order matters because a label's position plus one is the wifi_type value, so the second
    // label is type 2; reordering would change what is sent and how stored values display.
    val wifi_datas = arrayListOf("移动流量和WIFI", "仅WIFI", "关闭")

    override fun getContentLayout(): Int {
        return R.layout.activity_setting
    }

    override fun getFullBackground(): Int {
        return R.drawable.bg_common
    }

    override fun initView() {

        formAccount.setOnClickListener {
            // Account settings open only when NoNeedBindPhone returns true; otherwise this handler
            // itself does nothing further.
            if (LoginUtils.NoNeedBindPhone(getBaseActivity())) {
                _startActivity(AccountSettingActivity::class.java)
            }
        }
        formBlackList.setOnClickListener {
            _startActivity(BlackListSettingActivity::class.java)
        }

        formAbout.setOnClickListener {
            _startActivity(AboutActivity::class.java)
        }
        formAbout.value = "v1.0.9"

        // Worked example: a wifi_type of "3" gives index 2, the third label; a missing user or a
        // null wifi_type shows an empty value.
        formVideo.value = if (AppConfigLib.getUserInfo() != null && AppConfigLib.getUserInfo()!!.wifi_type != null) wifi_datas[AppConfigLib.getUserInfo()!!.wifi_type!!.toInt() - 1] else ""
        formVideo.setOnClickListener {
            val bundle = Bundle()
            bundle.putStringArrayList("list", wifi_datas)
            // Passes the label now shown so the picker can mark it, which is an empty string when
            // nothing was stored.
            bundle.putString("selected", formVideo.value)
            bundle.putString("name", "视频自动播放")
            val intent = Intent(this, SelectActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, REQUEST_VIDEO_SETTING)

        }
        formLogout.setOnClickListener {
            var dialog = AlertMsgDialog(this)
            dialog.setTitle("确认退出登录？")
            dialog.setmCancelText("取消")
            dialog.setOkText("确认")
            dialog.setmOnCompleteListener(object : AlertMsgDialog.OnCompleteListener {
                override fun onComplete() {
                    // Stored user info is cleared before MainActivity is started with the quit
                    // flag, so whatever runs there already sees the logged-out state.
                    AppConfigLib.clearUserInfo()
                    var intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("quit", true)
                    startActivity(intent)
                }

                override fun onCancel() {

                }

            })
            dialog.showDialog()
        }
        formCache.setOnClickListener {
            // With the safe call, a null cache directory deletes nothing, yet the success toast is
            // still shown.
            Glide.getPhotoCacheDir(applicationContext)?.deleteRecursively()
            MqToastHelper.showToast(applicationContext, "清除缓存成功")
        }
        formFWXY.setOnClickListener {
            Router.goWebPage(this, RouterPathConstants.WEB_TERMS)
        }
        formYSXY.setOnClickListener {
            Router.goWebPage(this, RouterPathConstants.WEB_PRIVACY)
        }
        formGY.setOnClickListener {
            Router.goWebPage(this, RouterPathConstants.WEB_REGULATION)
        }
    }

    override fun getTitleStr(): String {
        return "设置"
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun loadData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed, so a cancelled picker or any other request code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_VIDEO_SETTING) {
            val value = data?.getStringExtra("value")
            // indexOf returns -1 for a null or unknown label, and then no request is sent.
            val index = wifi_datas.indexOf(value)
            if (index != -1)
                // Converts back to the 1-based value: choosing the third label sends 3, matching
                // the decoding used for the initial row value.
                NetSubscribe.setVideoPlay(index + 1, object : CallBackSub<UserInfo>(this@SettingActivity) {
                    override fun onSuccess(data: UserInfo?) {
                        // The row and cache change only after the server returns a user, so a
                        // failed call leaves the old setting displayed.
                        if (data != null) {
                            formVideo.value = value
                            AppConfigLib.updateUserInfo(data)
                        }

                    }
                })

        }

    }

    override fun getPresenter(): BasePresenter<IBaseView>? {
        return null
    }

    override fun getEventName(): String? {
        return "mine_edit"
    }
}

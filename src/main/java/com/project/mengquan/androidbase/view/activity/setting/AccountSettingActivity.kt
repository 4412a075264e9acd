/*
 * Shows the signed-in user's phone number and whether WeChat, Weibo and QQ are linked to the
 * account, and lets the user change the number or link and unlink each service. loadData reads the
 * cached user from AppConfigLib and, for each row, sets the shown value and a click listener
 * chosen by that row's bind flag. A successful bind or unbind fetches the user again, stores it
 * through AppConfigLib.updateUserInfo and calls loadData, so the rows are rebuilt from the new
 * flags. onActivityResult hands every result to the QQ and Weibo SDK handlers and also applies the
 * phone-number edit.
 */
package com.project.mengquan.androidbase.view.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.model.LoginResponse
import com.project.mengquan.androidbase.model.QQLoginRequest
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.model.WeiboLoginRequest
import com.project.mengquan.androidbase.net.BaseResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_account_setting.*
import org.json.JSONException
import org.json.JSONObject

class AccountSettingActivity : SimpleBaseActivity() {
    /**
     * Stays null until the unbound Weibo row is tapped. It must keep the handler that started
     * authorization, because onActivityResult forwards results to it; the safe call skips
     * forwarding while it is null.
     */
    private var mSsoHandler: SsoHandler? = null
    /**
     * Cached user loaded by loadData. onActivityResult changes its mobile field in place before
     * sending the whole object to the server.
     */
    var user: UserInfo? = null
    /**
     * QQ result listener. The same instance is given to CommonUtils.openQQLogin and to
     * Tencent.onActivityResultData, so the SDK's login result arrives here.
     */
    private val loginListener = object : IUiListener {
        override fun onComplete(o: Any) {
            // Every key is read with a strict getter, so a single missing or mistyped field throws
            // JSONException before goBindQQ is called. In that case no bind request is sent.
            try {
                val qqLoginRequest = QQLoginRequest()
                qqLoginRequest.ret = (o as JSONObject).getInt("ret")
                qqLoginRequest.openid = (o as JSONObject).getString("openid")
                qqLoginRequest.access_token = (o as JSONObject).getString("access_token")
                qqLoginRequest.pay_token = (o as JSONObject).getString("pay_token")
                qqLoginRequest.expires_in = (o as JSONObject).getInt("expires_in")
                qqLoginRequest.pf = (o as JSONObject).getString("pf")
                qqLoginRequest.pfkey = (o as JSONObject).getString("pfkey")
                qqLoginRequest.msg = (o as JSONObject).getString("msg")
                qqLoginRequest.login_cost = (o as JSONObject).getInt("login_cost")
                qqLoginRequest.query_authority_cost = (o as JSONObject).getInt("query_authority_cost")
                qqLoginRequest.authority_cost = (o as JSONObject).getInt("authority_cost")
                qqLoginRequest.expires_time = (o as JSONObject).getLong("expires_time")
                // Once the server accepts the QQ binding, the user is fetched again and cached,
                // and loadData redraws the rows so QQ shows as bound. A rejected bind shows the
                // server's message instead.
                NetSubscribe.goBindQQ(qqLoginRequest,
                        object : CallBackSub<LoginResponse>() {
                            override fun onSuccess(data: LoginResponse) {
                                NetSubscribe.getUserInfo(object : CallBackSub<UserInfo>(getContext()) {
                                    override fun onSuccess(userInfo: UserInfo?) {
                                        AppConfigLib.updateUserInfo(userInfo)
                                        loadData()
                                    }
                                })
                            }

                            override fun onFailure(baseResponse: BaseResponse<*>) {
                                showWarning(baseResponse.msg)
                            }
                        })

            } catch (e: JSONException) {
                // The exception is only printed, and the screen stays unchanged.
                e.printStackTrace()
            }
        }

        override fun onCancel() {

        }

        override fun onError(uiError: UiError) {

        }
    }

    private val selfWbAuthListener = object : WbAuthListener {
        override fun onSuccess(token: Oauth2AccessToken) {
            runOnUiThread { // 资源是否可用
                // A bind request is sent only for a valid session. An invalid token leaves the
                // screen unchanged and shows no message.
                if (token.isSessionValid) {
                    val loginRequest = WeiboLoginRequest()
                    loginRequest.uid = token.uid
                    loginRequest.refresh_token = token.refreshToken
                    loginRequest.access_token = token.token
                    loginRequest.expires_in = token.expiresTime
                    // This follows the QQ flow: a successful bind refetches and caches the user
                    // and then reloads the rows, and a failure shows the server message.
                    NetSubscribe.goWeiboBind(loginRequest,
                            object : CallBackSub<LoginResponse>() {
                                override fun onSuccess(data: LoginResponse) {
                                    NetSubscribe.getUserInfo(object : CallBackSub<UserInfo>(getContext()) {
                                        override fun onSuccess(userInfo: UserInfo?) {
                                            AppConfigLib.updateUserInfo(userInfo)
                                            loadData()
                                        }
                                    })
                                }

                                override fun onFailure(baseResponse: BaseResponse<*>) {
                                    showWarning(baseResponse.msg)
                                }
                            })
                }

            }
        }

        override fun cancel() {
            // Cancelling Weibo authorization shows only a toast and makes no request.
            showToast("取消授权")
        }

        override fun onFailure(errorMessage: WbConnectErrorMessage) {
            showWarning("授权失败")
        }

    }

    override fun getContentLayout(): Int = R.layout.activity_account_setting

    override fun initView() {
    }

    /**
     * Rebuilds all four rows from the cached user and replaces their click listeners each time it
     * runs. It runs from onResume and after every bind change, so each row's action always matches
     * its current flag. It expects AppConfigLib to hold a user, because the bind flags below are
     * read with !!.
     */
    override fun loadData() {
        user = AppConfigLib.getUserInfo()
        formPhoneNo.setValue(user?.mobile)
        formPhoneNo.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Configures InputActivity to edit the number: type 0, and min and max
                        // both 11, so only an 11-character value fits those bounds. The current
                        // mobile is prefilled. The edited value comes back through
                        // onActivityResult under MODIFY_PHONENUMBER.
                        val bundle = Bundle()
                        bundle.putInt("type", 0)
                        bundle.putInt("min", 11)
                        bundle.putInt("max", 11)
                        bundle.putString("name", "修改手机号")
                        bundle.putString("value", user?.mobile)
                        bundle.putBoolean("isPhoneNumber", true)
                        val intent = Intent(this@AccountSettingActivity, InputActivity::class.java)
                        intent.putExtras(bundle)
                        startActivityForResult(intent, MODIFY_PHONENUMBER)
                    }
                }
        )
        // When WeChat is bound, tapping the row opens a confirmation dialog. Only its complete
        // callback sends unBind("wechat"), and cancelling does nothing.
        if (user!!.bind_wechat) {
            formWexin.setValue("已绑定")
            formWexin.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val alertMsgDialog = AlertMsgDialog(this@AccountSettingActivity)
                            alertMsgDialog.setTitle("确定解除绑定？")
                            alertMsgDialog.setmCancelText("取消")
                            alertMsgDialog.okText = "确定"
                            alertMsgDialog.setmOnCompleteListener(
                                    object : AlertMsgDialog.OnCompleteListener {
                                        override fun onComplete() {
                                            // After a successful unbind, the user is fetched
                                            // again, cached and redrawn, so the row switches to
                                            // its unbound state and its link action.
                                            NetSubscribe.unBind("wechat", object : CallBackSub<Any>(getContext()) {
                                                override fun onSuccess(s: Any?) {
                                                    NetSubscribe.getUserInfo(object : CallBackSub<UserInfo>(getContext()) {
                                                        override fun onSuccess(userInfo: UserInfo?) {
                                                            AppConfigLib.updateUserInfo(userInfo)
                                                            loadData()
                                                        }
                                                    })
                                                }
                                            })
                                        }

                                        override fun onCancel() {
                                        }

                                    })
                            alertMsgDialog.showDialog()
                        }

                    }
            )

        } else {
            // A null value clears the row text, marking WeChat as unbound.
            formWexin.setValue(null)
            formWexin.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // This activity registers no WeChat result callback. The row changes
                            // only when loadData runs again, for example from onResume when the
                            // screen returns.
                            CommonUtils.openWxLogin(this@AccountSettingActivity)
                        }

                    }
            )
        }
        // Weibo follows the same bound and unbound pattern, using the "weibo" key for unBind.
        if (user!!.bind_weibo) {
            formWeibo.setValue("已绑定")
            formWeibo.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val alertMsgDialog = AlertMsgDialog(this@AccountSettingActivity)
                            alertMsgDialog.setTitle("确定解除绑定？")
                            alertMsgDialog.setmCancelText("取消")
                            alertMsgDialog.okText = "确定"
                            alertMsgDialog.setmOnCompleteListener(
                                    object : AlertMsgDialog.OnCompleteListener {
                                        override fun onComplete() {
                                            NetSubscribe.unBind("weibo", object : CallBackSub<Any>(getContext()) {
                                                override fun onSuccess(s: Any?) {
                                                    NetSubscribe.getUserInfo(object : CallBackSub<UserInfo>(getContext()) {
                                                        override fun onSuccess(userInfo: UserInfo?) {
                                                            AppConfigLib.updateUserInfo(userInfo)
                                                            loadData()
                                                        }
                                                    })
                                                }
                                            })
                                        }

                                        override fun onCancel() {
                                        }

                                    })
                            alertMsgDialog.showDialog()
                        }

                    }
            )

        } else {
            formWeibo.setValue(null)
            formWeibo.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // A fresh SsoHandler is created on each tap and stored in mSsoHandler,
                            // because onActivityResult must reach the same handler that started
                            // authorization. Results are reported to selfWbAuthListener.
                            mSsoHandler = SsoHandler(this@AccountSettingActivity)
                            CommonUtils.openWeiboLogin(this@AccountSettingActivity, mSsoHandler, selfWbAuthListener)
                        }

                    }
            )
        }

        // QQ uses the same bound and unbound pattern, with the "qq" key for unBind.
        if (user!!.bind_qq) {
            formQQ.setValue("已绑定")
            formQQ.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val alertMsgDialog = AlertMsgDialog(this@AccountSettingActivity)
                    alertMsgDialog.setTitle("确定解除绑定？")
                    alertMsgDialog.setmCancelText("取消")
                    alertMsgDialog.okText = "确定"
                    alertMsgDialog.setmOnCompleteListener(
                            object : AlertMsgDialog.OnCompleteListener {
                                override fun onComplete() {
                                    NetSubscribe.unBind("qq", object : CallBackSub<Any>(getContext()) {
                                        override fun onSuccess(s: Any?) {
                                            NetSubscribe.getUserInfo(object : CallBackSub<UserInfo>(getContext()) {
                                                override fun onSuccess(userInfo: UserInfo?) {
                                                    AppConfigLib.updateUserInfo(userInfo)
                                                    loadData()
                                                }
                                            })
                                        }
                                    })
                                }

                                override fun onCancel() {
                                }

                            })
                    alertMsgDialog.showDialog()
                }

            })
        } else {
            formQQ.setValue(null)
            formQQ.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The QQ login result is delivered to loginListener, which builds the bind
                    // request from the returned JSON.
                    CommonUtils.openQQLogin(this@AccountSettingActivity, loginListener)
                }

            })
        }
    }

    override fun getTitleStr(): String = ("账号与绑定")

    override fun getFullBackground(): Int {
        return R.drawable.bg_common
    }

    /**
     * Returns the fixed name "bind" to the base class, which decides how the name is used.
     */
    override fun getEventName(): String? {
        return "bind"
    }

    /**
     * Every result is handed to the QQ SDK and to the Weibo handler, whatever its request code,
     * before the phone-number case is checked. The third-party authorization screens report back
     * through this method.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        mSsoHandler?.authorizeCallBack(requestCode, resultCode, data)
        // Only an OK result for the phone-edit request is applied. A cancelled edit leaves both
        // the number and the server untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == MODIFY_PHONENUMBER) {
            // For example, if InputActivity returns a value under "value", that value replaces
            // user.mobile here and the whole user object is sent in updateUserInfo.
            user?.mobile = data?.getStringExtra("value")
            NetSubscribe.updateUserInfo(user, object : CallBackSub<UserInfo>(getContext()) {
                // A failed update is ignored here, so no message appears.
                override fun onFailure(baseResponse: BaseResponse<*>?) {
                }

                override fun onSuccess(userInfo: UserInfo?) {
                    // On success, the phone row shows the mobile the server returned and the cache
                    // is updated. loadData is not called, so the other rows are left as they are.
                    formPhoneNo.setValue(userInfo?.mobile)
                    AppConfigLib.updateUserInfo(userInfo)
                }

            })
        }

    }

    /**
     * Reloading on every resume rebuilds the rows from the cache whenever the screen comes back
     * into view, including after the external authorization screens close.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    companion object {

        /**
         * Request code for the phone-edit screen, checked in onActivityResult. Results with any
         * other code are only passed to the SDK handlers.
         */
        val MODIFY_PHONENUMBER = 0x1
    }


}

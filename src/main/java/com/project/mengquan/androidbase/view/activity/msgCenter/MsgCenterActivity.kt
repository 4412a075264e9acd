package com.project.mengquan.androidbase.view.activity.msgCenter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.netease.nim.uikit.api.NimUIKit
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.model.response.MsgNumberResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.LoginUtils
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * 消息中心页面（喜欢的酷秀、我的粉丝、评论、@我）
 */
class MsgCenterActivity : SimpleBaseActivity() {

    /**
     * 页面变量
     */
    var likeBadgeView: Badge? = null
    var fansBadgeView: Badge? = null
    var atBadgeView: Badge? = null
    var commentBadgeView: Badge? = null

    override fun loadData() {

    }

    override fun initView() {
        /* 喜欢的酷秀 */
        findViewById<RelativeLayout>(R.id.rlLike).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                _startActivity(MsgLikeActivity::class.java);
            }
        })

        /* 我的粉丝 */
        findViewById<RelativeLayout>(R.id.rlFans).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                _startActivity(MsgFansActivity::class.java);
            }
        })

        /* 评论 */
        findViewById<RelativeLayout>(R.id.rlComments).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                _startActivity(MsgCommentsActivity::class.java);
            }
        })

        /* @我的 */
        findViewById<RelativeLayout>(R.id.rlAtme).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                _startActivity(MsgAtActivity::class.java);
            }
        })

        /* more发起私信 */
        findViewById<ImageView>(R.id.iv_title_more).setImageResource(R.drawable.mq_msg_icon_new_msg)
        findViewById<ImageView>(R.id.iv_title_more).setVisibility(View.VISIBLE);
        findViewById<ImageView>(R.id.iv_title_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (LoginUtils.NoNeedBindPhone(context)) {
                    _startActivity(ContactsActivity::class.java);
                }
            }
        });

        /*BadgeView*/
        likeBadgeView = QBadgeView(context).bindTarget(findViewById<ImageView>(R.id.imgLike)).setBadgeNumber(0).setBadgeBackgroundColor(resources.getColor(R.color.red)).setShowShadow(false).setOnDragStateChangedListener(object : Badge.OnDragStateChangedListener {
            override fun onDragStateChanged(dragState: Int, badge: Badge?, targetView: View?) {

            }
        })
        fansBadgeView = QBadgeView(context).bindTarget(findViewById<ImageView>(R.id.imgFans)).setBadgeNumber(0).setBadgeBackgroundColor(resources.getColor(R.color.red)).setShowShadow(false).setOnDragStateChangedListener(object : Badge.OnDragStateChangedListener {
            override fun onDragStateChanged(dragState: Int, badge: Badge?, targetView: View?) {

            }
        })
        atBadgeView = QBadgeView(context).bindTarget(findViewById<ImageView>(R.id.imgAtme)).setBadgeNumber(0).setBadgeBackgroundColor(resources.getColor(R.color.red)).setShowShadow(false).setOnDragStateChangedListener(object : Badge.OnDragStateChangedListener {
            override fun onDragStateChanged(dragState: Int, badge: Badge?, targetView: View?) {

            }
        })
        commentBadgeView = QBadgeView(context).bindTarget(findViewById<ImageView>(R.id.imgComments)).setBadgeNumber(0).setBadgeBackgroundColor(resources.getColor(R.color.red)).setShowShadow(false).setOnDragStateChangedListener(object : Badge.OnDragStateChangedListener {
            override fun onDragStateChanged(dragState: Int, badge: Badge?, targetView: View?) {

            }
        })

    }

    override fun onResume() {
        super.onResume()
        NetSubscribe.getMsgCenterNumber(object : CallBackSub<MsgNumberResponse>(context) {
            override fun onSuccess(data: MsgNumberResponse?) {
                showMsgCount(data);
            }
        })
    }

    /**
     * 显示新消息数
     */
    private fun showMsgCount(data: MsgNumberResponse?) {
        data?.types?.let {
            it.filter { it.type == 2 }.firstOrNull()?.let {
                if (it.total > 0) {
                    likeBadgeView?.setBadgeNumber(it.total);
                } else {
                    likeBadgeView?.hide(false);
                }
            }
        }
        data?.types?.let {
            it.filter { it.type == 4 }.firstOrNull()?.let {
                if (it.total > 0) {
                    fansBadgeView?.setBadgeNumber(it.total);
                } else {
                    fansBadgeView?.hide(false);
                }
            }
        }
        data?.types?.let {
            it.filter { it.type == 5 }.firstOrNull()?.let {
                if (it.total > 0) {
                    atBadgeView?.setBadgeNumber(it.total);
                } else {
                    atBadgeView?.hide(false);
                }
            }
        }
        data?.types?.let {
            it.filter { it.type == 3 }.firstOrNull()?.let {
                if (it.total > 0) {
                    commentBadgeView?.setBadgeNumber(it.total);
                } else {
                    commentBadgeView?.hide(false);
                }
            }
        }
        data?.types?.let {
            it.filter { it.type == 1 }.firstOrNull()?.let {
                NimUIKit.updateSysMsg(data?.message?.content, it.total);
                NimUIKit.onSysMsgClickListener = object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        _startActivity(MsgSysActivity::class.java);
                    }
                };
            }
        }
    }

    /**
     * 获取页面布局资源ID
     */
    override fun getContentLayout(): Int = R.layout.activity_msg_center

    override fun getTitleStr(): String {
        return "消息"
    }

    override fun getEventName(): String? {
        return "chat_index"
    }

}

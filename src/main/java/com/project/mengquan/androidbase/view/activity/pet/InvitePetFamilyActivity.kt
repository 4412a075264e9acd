/*
 * Lets the user invite friends to join a pet's family. The pet arrives as the petInfo route extra,
 * and the invite button opens ChooseAiteFriendActivity to pick friends. The picked friends come
 * back through onActivityResult, and their ids are sent to the server with the pet's id. loadData
 * fills the invitation card with the pet's avatar and name and the current user's name. It also
 * fetches a share model that the download button passes to the standard share dialog.
 */
package com.project.mengquan.androidbase.view.activity.pet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.model.PetModel
import com.project.mengquan.androidbase.model.ShareModel
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.ShareUtils
import com.project.mengquan.androidbase.view.activity.moments.ChooseAiteFriendActivity

import java.util.ArrayList

import kotlin.jvm.JvmField

@Route(path = "/app/invitePetFamily")
class InvitePetFamilyActivity : SimpleBaseActivity() {
    override fun getContentLayout() = R.layout.activity_invite_pet_family

    override fun getEventName(): String? = "pet_invite_friend"

    override fun getTitleStr() = "邀请宝贝亲友"

    @JvmField
    @Autowired
    var petInfo: PetModel? = null


    override fun initView() {

                findViewById<TextView>(R.id.tvInvite).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        var bundle = Bundle()
                        // chooseType 1 and the title configure the picker; request code 100 is
                        // checked again in onActivityResult.
                        bundle.putInt("chooseType", 1)
                        bundle.putString("title", "邀请好友")
                        _startActivityForResult(ChooseAiteFriendActivity::class.java, 100, bundle)
                    }

                })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            try {
                // The picker returns the chosen users as a serializable friends extra; a missing
                // extra or a value of another type throws inside the try, and the catch ends
                // handling without sending an invite.
                val list = data?.extras?.getSerializable("friends") as ArrayList<UserInfo>
                sendInvite(list)
            } catch (e: Exception) {

            }
        }

    }

    private fun sendInvite(list: ArrayList<UserInfo>) {
        // Nothing is sent while petInfo is null; inside run, id is read from petInfo.
        petInfo?.run {
            val memberIds =  ArrayList<Int>()
            // Collects one id per picked friend in the picker's order, keeping duplicates.
            for(item in list){
                memberIds += listOf(item.id)
            }
            NetSubscribe.sendPetFrinendInvite(id, memberIds,object : CallBackSub<Any>(context) {
                override fun onSuccess(data: Any?) {
                    showToast("邀请已成功发送！")
                }
            })

        }
    }



    override fun loadData() {
        findViewById<SimpleDraweeView>(R.id.imgAvatar).setImageURI(petInfo?.avatar)
        findViewById<TextView>(R.id.tvInviteUser).setText("${AppConfigLib.getUserInfo().name}")
        findViewById<TextView>(R.id.tvInviteMsg).setText(""+"Hi,我和${petInfo?.name}宝贝已经在萌宠App安家啦！邀请一直关心TA的你，" +
                "共同记录、见证萌宠宝贝的美好生活。")

        NetSubscribe.getInviteShareModel(object : CallBackSub<ShareModel>() {
            override fun onSuccess(data: ShareModel?) {
                // The download button gets its share action only after the share model arrives, so
                // this code sets no listener on it before a response or after a failed request.
                findViewById<TextView>(R.id.download).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        ShareUtils.showStandardShareDialog(this@InvitePetFamilyActivity,data)
                    }

                })
            }

        })

    }




}

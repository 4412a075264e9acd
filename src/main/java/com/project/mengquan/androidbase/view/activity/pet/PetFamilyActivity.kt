/*
 * Lists the people linked to one pet and lets the user remove them or open the invite screen. The
 * pet comes in as petInfo before loadData runs, and loadData fetches its friends by pet id into
 * list, which the adapter displays. A cancel tap reaches this screen through a listener held
 * statically by PetFamilyViewHolder; it calls the server and then reloads the whole list.
 * onDestroy must clear that listener.
 */
package com.project.mengquan.androidbase.view.activity.pet

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.PetModel
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.view.viewholder.PetFamilyViewHolder
import kotlin.jvm.JvmField

@Route(path = "/app/petFriends")
class PetFamilyActivity : SimpleBaseActivity() {
    /**
     * The adapter holds this same list object, so loadData changes it in place and never reassigns
     * it.
     */
    var list: ArrayList<UserInfo> = arrayListOf()
    var adapter: CommonRecyclerAdapter<UserInfo>? = null

    @Autowired
    @JvmField
    var petInfo: PetModel? = null

    override fun getEventName(): String? = "pet_friends"

    override fun initView() {
        findViewById<ImageView>(R.id.iv_title_more).setImageResource(R.drawable.mq_icon_invite)
        findViewById<ImageView>(R.id.iv_title_more).setOnClickListener {
            val bundle = Bundle()
            // If petInfo is null, the bundle carries a null value under "petInfo".
            bundle.putSerializable("petInfo", petInfo)

            Router.go(this, "/app/invitePetFamily", bundle)
        }

        findViewById<ImageView>(R.id.iv_title_more).visibility = View.VISIBLE

        adapter = CommonRecyclerAdapter(list, PetFamilyViewHolder(getContext()))

        // The listener lives on the PetFamilyViewHolder class, not on this activity, so it points
        // back here until onDestroy removes it.
        PetFamilyViewHolder.setOnCancelListener(object : PetFamilyViewHolder.onCancelListener {
            override fun onCancel(userID: Int) {
                // Without a pet, a cancel tap sends no request.
                petInfo?.let {
                    NetSubscribe.cancelPetsFriend(userID, it.id, object : CallBackSub<Any>(this@PetFamilyActivity) {
                        override fun onSuccess(data: Any?) {
                            // The list is refetched from the server instead of the row being
                            // removed locally.
                            loadData()
                        }

                    })
                }
            }
        })

        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    override fun getTitleStr(): String = "宝贝亲友团"

    override fun getContentLayout(): Int = R.layout.layout_recyclerview

    override fun loadData() {
        // With a null petInfo, no request is made and the list stays empty.
        petInfo?.let {
            NetSubscribe.getPetsFriends(it.id, object : CallBackSub<List<UserInfo>>(this) {
                override fun onSuccess(data: List<UserInfo>?) {
                    // Clearing first means a null response leaves an empty list instead of stale
                    // rows.
                    list.clear()
                    data?.let { list.addAll(it) }
                    adapter?.notifyDataSetChanged()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the static reference to this destroyed activity so later cancel taps cannot reach
        // it.
        PetFamilyViewHolder.setOnCancelListener(null)
    }
}

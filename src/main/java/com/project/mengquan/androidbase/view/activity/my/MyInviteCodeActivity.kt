/*
 * Shows the signed-in user's identity card, followed by one card per pet, in a horizontal list
 * that snaps one card at a time. loadData first refreshes the stored user info. Only after that
 * succeeds does it request the pets and fill the shared dataList. The first entry carries the user
 * and each later entry carries a pet. A loading indicator is shown for the whole chain and hidden
 * on success or on either failure.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.LastStepModel
import com.project.mengquan.androidbase.model.PetModel
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.net.BaseResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.view.viewholder.MyCardViewholder

import kotlinx.android.synthetic.main.activity_invite_code.*

class MyInviteCodeActivity : SimpleBaseActivity() {
    override fun getContentLayout() = R.layout.activity_invite_code

    override fun getPresenter(): BasePresenter<IBaseView> {
        return BasePresenter(this)
    }

    override fun getFullBackground() = R.color.theme_color

    override fun initView() {
        // A horizontal LinearLayoutManager together with PagerSnapHelper makes each swipe settle
        // on a single card.
        recyclerview!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter wraps dataList itself, so entries added later show up after
        // notifyDataSetChanged.
        adapter = CommonRecyclerAdapter(dataList, MyCardViewholder(context))
        recyclerview!!.adapter = adapter
        var pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(recyclerview)
    }

    override fun getTitleStr() = "我的身份卡"

    override fun loadData() {
        showLoading("")
        // The pet request is nested in this success callback, so pets load only after the user
        // info has been stored.
        NetSubscribe.getUserInfo(object : CallBackSub<UserInfo?>(context) {
            override fun onSuccess(data: UserInfo?) {
                AppConfigLib.updateUserInfo(data)
                NetSubscribe.getPets(object : CallBackSub<List<PetModel>>() {
                    override fun onSuccess(data: List<PetModel>) {
                        hideLoading()
                        // This reads the user from AppConfigLib, which was just updated, and puts
                        // it first with a null pet. Example: two pets give three cards, with the
                        // user card first.
                        dataList.add(LastStepModel(null, AppConfigLib.getUserInfo()))
                        for (model in data) {
                            dataList.add(LastStepModel(model, null))
                        }
                        adapter?.notifyDataSetChanged()
                    }

                    // If the pet request fails, the list stays empty, because nothing is added
                    // before the pets arrive.
                    override fun onFailure(baseResponse: BaseResponse<*>?) {
                        super.onFailure(baseResponse)
                        hideLoading()
                    }
                })

            }

            override fun onFailure(baseResponse: BaseResponse<*>?) {
                super.onFailure(baseResponse)
                hideLoading()
            }
        })
    }

    private var adapter: CommonRecyclerAdapter<LastStepModel>? = null
    // Field initialisers run at construction, so dataList exists before initView hands it to the
    // adapter.
    private val dataList = ArrayList<LastStepModel>()

    override fun getEventName() = "idcard"
}

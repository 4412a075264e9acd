/*
 * Shows a read-only profile of one pet, looked up by the "id" extra that initView reads from the
 * launching intent. The presenter fetches the pet and calls back showPet, which fills the header
 * views, hands the pet to the embedded daily fragment and refills the tag list shared with the tag
 * adapter. initView must run before showPet, since it creates the adapter and attaches the
 * fragment. onResume reloads the pet on every resume after the first while the user is logged in.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.adapter.CommonAdapter
import com.project.mengquan.androidbase.contract.MyPetHomeContract
import com.project.mengquan.androidbase.model.PetModel
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.presenter.MyPetHomePresenter
import com.project.mengquan.androidbase.utils.LoginUtils
import com.project.mengquan.androidbase.utils.ShareUtils
import com.project.mengquan.androidbase.view.fragment.PetDailyFragment
import com.project.mengquan.androidbase.view.viewholder.PetTagViewHolder

import kotlinx.android.synthetic.main.activity_other_pet_home.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

class OtherPetHomeActivity : BaseActivity<MyPetHomeContract.IPresenter>(), MyPetHomeContract.IView, AppConfigLib.UserInfoObserver {


    /**
     * Null until initView creates it, so showPet's notify call does nothing before then.
     */
    private var flowTagAdapter: CommonAdapter<String>? = null
    /**
     * The same list instance is handed to the adapter, so showPet changes it in place rather than
     * replacing it.
     */
    private val tagList = mutableListOf<String>()
    private var petDailyFragment = PetDailyFragment()
    /**
     * Last pet shown; the share button passes its share data, which is null until the first
     * showPet.
     */
    var currentPetModel: PetModel? = null
    private var id: Int? = null
    private var isFirst = true
    override fun showMsgNumber(total: Int) {

    }

    override fun showPets(data: MutableList<PetModel>?) {

    }

    override fun onUserUpdate(userInfo: UserInfo?) {

    }

    override fun getPresenter(): MyPetHomeContract.IPresenter = MyPetHomePresenter(this)

    override fun loadData() {
        // initView stores -1 when the intent has no "id" extra, and -1 skips the request.
        if (this.id == null || this.id != -1) {
            presenter.getPetInfo(this.id ?: throw NullPointerException())
        }
    }

    override fun showPet(pet: PetModel) {
        currentPetModel = pet
        currentPet?.setImageURI(pet.avatar)
        tvName.text = pet.name
        // Gender 2 marks the sex icon as selected; any other value clears it.
        imgSex.isSelected = pet.gender == 2
        tv_kind.text = pet.kind?.name
        tvPetDesc.text = "${pet.age}"

        // Type 3 hides the sterilization label and its divider; other types show it from
        // is_sterilization, where only 1 counts as sterilized.
        if (pet.type == 3) {
            tv_jy.visibility = View.GONE
            line_2.visibility = View.GONE
        } else {
            tv_jy.text = if (pet.is_sterilization == 1) "已绝育" else "未绝育"
        }
        tvBirthday.text = pet.birthday
        tv_pet_no.text = "萌宠ID:${pet.no}"

        petDailyFragment.showData(pet)

        tagList.clear()
        // Only impression titles are kept, e.g. three impressions give three tag chips.
        tagList.addAll(pet.impressions.map { it.title })
        flowTagAdapter?.notifyDataSetChanged()

        // The empty placeholder shows exactly when the pet has no impressions.
        rl_impression_empty.visibility = if (tagList.size > 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun getFullBackground(): Int = R.drawable.bg_common

    override fun getContentLayout(): Int = R.layout.activity_other_pet_home

    override fun initView() {
        id = intent.getIntExtra("id", -1)
        AppConfigLib.registerUserInfoObserver(this)
        imgShare.setOnClickListener {
            ShareUtils.showStandardShareDialog(this, currentPetModel?.share)
        }

        flowTagAdapter = CommonAdapter(tagList, PetTagViewHolder(this))
        flowTagLayout.setAdapter(flowTagAdapter)

        val bundler = Bundle()
        // Set before the pager attaches the fragment so the argument is present when it is
        // created.
        bundler.putBoolean("hideTip", true)

        petDailyFragment.arguments = bundler

        // One page; every position returns the same fragment instance.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(p0: Int): Fragment {
                when (p0) {
                    0 -> return petDailyFragment
                    else -> return petDailyFragment
                }
            }

            override fun getCount(): Int = 1
        }
        // The indicator is bound and then hidden, and the edit, camera, tag arrow and add buttons
        // are hidden too.
        ViewPagerHelper.bind(indicator, viewPager)
        indicator.visibility = View.GONE
        imgEdit.visibility = View.GONE
        iv_camera.visibility = View.GONE
        iv_tag_arrow.visibility = View.GONE
        fabAddPet.visibility = View.GONE

    }

    override fun onDestroy() {
        super.onDestroy()
        AppConfigLib.unRegisterUserInfoObserver(this)
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows initView and only clears the flag; later resumes refetch so
        // edits made elsewhere appear.
        if (!isFirst && LoginUtils.isLogin()) {
            loadData()
        } else {
            isFirst = false
        }
    }
}

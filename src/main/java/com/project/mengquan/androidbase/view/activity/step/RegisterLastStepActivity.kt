/*
 * Shows the final registration step as horizontally paged cards, one for the pet and one for the
 * user, depending on which serialized objects arrived in the intent. Each object that is present
 * also sets its half of the login state to complete while keeping the other half as stored. The
 * viewholder's change callback flips between the first two positions. An upward drag on view_drag
 * opens WelcomeActivity with a slide animation. The back key is swallowed, so the screen cannot be
 * left that way.
 */
package com.project.mengquan.androidbase.view.activity.step

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.view.MotionEvent
import android.widget.LinearLayout

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.LastStepModel
import com.project.mengquan.androidbase.model.PetModel
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.utils.LoginUtils
import com.project.mengquan.androidbase.view.viewholder.MyLastStepItemViewholder

import kotlinx.android.synthetic.main.activity_step_last.*

class RegisterLastStepActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {
    override fun getPresenter(): BasePresenter<IBaseView> {
        return BasePresenter(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_step_last
    }

    override fun getFullBackground(): Int {
        return R.color.theme_color
    }

    private val dataList = ArrayList<LastStepModel>()
    private lateinit var adapter: CommonRecyclerAdapter<LastStepModel>
    var petInfo: PetModel? = null
    var userInfo: UserInfo? = null

    override fun initView() {

        if (intent.extras != null) {
            if (getIntent().getSerializableExtra("pet_info") != null) {
                // Marks the pet part as complete and passes through the current user-complete flag
                // unchanged.
                petInfo = getIntent().getSerializableExtra("pet_info") as PetModel
                LoginUtils.updateLoginState(true, LoginUtils.getUserComplete())
            }
            if (getIntent().getSerializableExtra("user_info") != null) {
                userInfo = getIntent().getSerializableExtra("user_info") as UserInfo
                // Same as above for the user part, keeping the stored pet-complete flag.
                LoginUtils.updateLoginState(LoginUtils.getPetComplete(), true)
            }
        }


        // A horizontal layout combined with the PagerSnapHelper below makes each swipe settle on
        // exactly one card.
        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        val viewholder = MyLastStepItemViewholder(context)
        viewholder.setOnChangeClickListener(object : MyLastStepItemViewholder.OnChangeClickListener {
            override fun onChange(index: Int) {
                // Toggles to the other card: from position 0 it scrolls to 1, and from any other
                // position it scrolls back to 0.
                if (index == 0)
                    recyclerview.smoothScrollToPosition(1)
                else
                    recyclerview.smoothScrollToPosition(0)
            }

        })
        adapter = CommonRecyclerAdapter(dataList, viewholder)
        recyclerview.adapter = adapter
        val pagerHelper = PagerSnapHelper()
        pagerHelper.attachToRecyclerView(recyclerview)
        // Captured by the listener lambda, so the down position survives until the matching up
        // event.
        var startY = 0f
        var endY = 0f
        view_drag.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> startY = event.rawY //先得到按下的Y
                MotionEvent.ACTION_UP -> {
                    endY = event.rawY //抬起时的Y
                    when {
                        // Screen Y grows downward, so a negative difference means an upward drag,
                        // e.g. down at 800 and up at 300 gives -500 and opens WelcomeActivity; any
                        // upward movement, however small, counts.
                        endY - startY < 0 -> {
                            startActivity(Intent(context, WelcomeActivity::class.java))
                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up)
                        }
                    }
                }
            }
            // Consuming every event keeps the view receiving the gesture, so ACTION_UP arrives
            // after ACTION_DOWN.
            true
        }

    }

    override fun loadData() {
        if (petInfo != null)
            // The pet card is added first, so it is position 0 when both exist; each card gets
            // both objects, with its own kind non-null.
            dataList.add(LastStepModel(petInfo!!, userInfo))
        if (userInfo != null)
            dataList.add(LastStepModel(petInfo, userInfo!!))

    }

    // Left empty without calling super, so pressing back does nothing here.
    override fun onBackPressed() {

    }
}

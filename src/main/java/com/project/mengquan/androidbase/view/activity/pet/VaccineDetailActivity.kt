/*
 * Shows one vaccination entry from the pet's health data and records the date it was given. All
 * view binding happens in loadData, which reads petdata and can be run again to redraw the screen.
 * jiezhong opens a date picker and sends the chosen date to the server. On success it updates
 * petdata, redraws, and posts a JieZhongEvent on the default EventBus for other listeners.
 */
package com.project.mengquan.androidbase.view.activity.pet

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.eventBus.JieZhongEvent
import com.project.mengquan.androidbase.model.PetHealthModel
import com.project.mengquan.androidbase.model.request.JiezhongRequest
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.utils.TimeUtils
import com.project.mengquan.androidbase.view.dialog.DatePickerDialog
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_vaccine.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/pet/vaccineDetail")
class VaccineDetailActivity : SimpleBaseActivity() {

    @Autowired
    @JvmField
    var petdata: PetHealthModel.Data? = null

    override fun initView() {

    }

    override fun loadData() {
        tvTitle.text = petdata?.name
        tvDescTitle.text = petdata?.item?.desc_title
        tvDesc.text = petdata?.item?.desc
        tvNoticeTitle.text = petdata?.item?.notice_title
        tvNotice.text = petdata?.item?.notice
        tvTime.text = "接种时间：${petdata?.recorded_on}"
        // Only status 1 counts as done. Then the time and tvYJZ are shown, and tapping the time
        // lets the date be changed. Any other status, including null, shows the tvJZ button
        // instead.
        if (petdata?.status == 1) {
            tvTime.visibility = View.VISIBLE
            tvTime.setOnClickListener {
                jiezhong()
            }
            tvJZ.visibility = View.GONE
            tvYJZ.visibility = View.VISIBLE
        } else {
            tvYJZ.visibility = View.GONE
            tvTime.visibility = View.GONE
            tvJZ.visibility = View.VISIBLE
            tvJZ.setOnClickListener {
                jiezhong()
            }
        }
        // Both buttons get the same label, since only one of them is visible at a time.
        tvYJZ.text = petdata?.item?.button_title
        tvJZ.text = petdata?.item?.button_title
    }

    fun jiezhong() {
        var dialog = DatePickerDialog(this)
        // Removes the label prefix that loadData added, so the picker starts at the recorded date
        // text.
        dialog.setInitSelect(TimeUtils.formateDatePick(tvTime.text.toString().replace("接种时间：", "")))
        dialog.setOnDataPickerListener(object : DatePickerDialog.OnDataPickerListener {
            override fun onEnsure(result: String) {
                // A null petdata sends null ids to the server.
                NetSubscribe.jiezhong(petdata?.id, petdata?.pet_id, JiezhongRequest(result), object : CallBackSub<Any>(this@VaccineDetailActivity) {
                    override fun onSuccess(data: Any?) {
                        // Updating the local copy lets loadData show the recorded state without a
                        // refetch.
                        petdata?.status = 1
                        petdata?.recorded_on = result
                        loadData()

                        // The event is posted only after the server call succeeds.
                        EventBus.getDefault().post(JieZhongEvent())
                    }

                })
            }

        })
        dialog.show()
    }

    override fun hasTitle(): Boolean = true

    override fun getTitleStr(): String = "疫苗详情"

    override fun getEventName(): String? = "pet_health_detail"

    override fun getContentLayout(): Int = R.layout.activity_vaccine
}

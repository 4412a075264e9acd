/*
 * Copies the "index" int extra of the launching intent into MyFriendsActivity.index when ARouter
 * inject runs; a missing extra leaves the field's current value unchanged.
 */
package com.project.mengquan.androidbase.view.activity.my

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyFriendsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any object that is not a MyFriendsActivity throws ClassCastException here.
        val substitute = `object` as MyFriendsActivity
        substitute.index = substitute.intent.getIntExtra("index", substitute.index)
    }
}

/*
 * Fills `UserHomePageActivity`'s routed fields from its launching intent. `inject` casts its
 * target to that activity, so any other object throws.
 */
package com.project.mengquan.androidbase.view.activity.my

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UserHomePageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as UserHomePageActivity
        // A field's current value is the default when the extra is absent, and the `!!` throws if
        // that field is null.
        target.type = target.intent.getIntExtra("type", target.type!!)
        target.userId = target.intent.getIntExtra("userId", target.userId!!)
        target.accId = target.intent.getStringExtra("accId")

    }

}

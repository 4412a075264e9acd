/*
 * Copies the Serializable petInfo extra of the launching Intent into
 * InvitePetFamilyActivity.petInfo when ARouter injects that activity; the extra key matches the
 * field name.
 */
package com.project.mengquan.androidbase.view.activity.pet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.project.mengquan.androidbase.model.PetModel

// ARouter finds this injector by its class name.
class `InvitePetFamilyActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as InvitePetFamilyActivity
        // The nullable cast leaves petInfo null when the extra is absent.
        substitute.petInfo = substitute.getIntent().getSerializableExtra("petInfo") as PetModel?
    }
}

/*
 * Copies launch arguments into a PetFamilyActivity: inject casts the given object to that activity
 * and reads the Serializable "petInfo" intent extra into its petInfo field.
 */
package com.project.mengquan.androidbase.view.activity.pet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.project.mengquan.androidbase.model.PetModel

/** Fills the @Autowired fields of PetFamilyActivity from its launching intent. */
open class `PetFamilyActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

    val activity: PetFamilyActivity = `object` as PetFamilyActivity

    // An absent extra leaves petInfo null, and an extra of another type throws ClassCastException.
    activity.petInfo = activity.intent.getSerializableExtra("petInfo") as PetModel?
  }
}

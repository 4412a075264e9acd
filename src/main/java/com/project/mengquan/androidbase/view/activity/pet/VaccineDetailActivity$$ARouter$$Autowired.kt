/*
 * Copies launch arguments into a VaccineDetailActivity: inject casts the given object to that
 * activity and reads the Serializable "petdata" intent extra, a PetHealthModel.Data, into its
 * petdata field.
 */
package com.project.mengquan.androidbase.view.activity.pet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.project.mengquan.androidbase.model.PetHealthModel

/** Fills the @Autowired fields of VaccineDetailActivity from its launching intent. */
open class `VaccineDetailActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

    val activity: VaccineDetailActivity = `object` as VaccineDetailActivity

    // If the extra is missing, petdata is null. An extra of another type throws
    // ClassCastException.
    activity.petdata = activity.intent.getSerializableExtra("petdata") as PetHealthModel.Data?
  }
}

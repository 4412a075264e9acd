/*
 * Shows a pet's avatar in a Fresco SimpleDraweeView from the vh_pet_avatar_publish layout, or a
 * bundled add-icon drawable when the model has no positive id.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.net.Uri
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.PetModel

class PetAvatarViewHolder(context: Context) : BaseViewHolder<PetModel>(context) {
    override fun setData(petModel: PetModel, flatPosition: Int) {
        // A positive id loads the pet's avatar; zero or negative ids take the placeholder branch.
        if (petModel.id > 0){
            rootView.findViewById<SimpleDraweeView>(R.id.imgAvatar).setImageURI(petModel.avatar)
        }else{
            rootView.findViewById<SimpleDraweeView>(R.id.imgAvatar)
                .setImageURI(Uri.parse("res://" + context.packageName+ "/" + R.drawable.my_addicon_default))
        }

    }

    override fun getRootViewId(): Int {
        return R.layout.vh_pet_avatar_publish
    }

    override fun onCreateView() {
    }
}

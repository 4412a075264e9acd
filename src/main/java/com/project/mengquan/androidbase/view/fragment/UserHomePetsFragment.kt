/*
 * Lists a user's pets and opens a pet screen when one is tapped. initView wires the adapter to
 * dataList and picks the click target and empty-state text from the "type" argument. load fetches
 * the pets of the user given by the argument, or of the logged-in user, and appends them.
 */
package com.project.mengquan.androidbase.view.fragment

import android.os.Bundle
import android.view.View

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.SimpleBaseFragment
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.PetModel
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.view.viewholder.UserHomePetViewHolder

import kotlinx.android.synthetic.main.fragment_user_home_pets.*

class UserHomePetsFragment : SimpleBaseFragment() {

    var adapter: CommonRecyclerAdapter<PetModel>? = null
    var dataList: java.util.ArrayList<PetModel> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_home_pets
    }

    override fun initView() {

        // The same "type" value decides both the click behaviour and the empty-state text; values
        // other than 0 and 1 give neither.
        val type: Int? = arguments?.getInt("type");
        val holder = UserHomePetViewHolder(context!!)
        adapter = CommonRecyclerAdapter(dataList, holder)
        recyclerview.adapter = adapter
        adapter?.setOnItemClickListenr(object : CommonRecyclerAdapter.OnItemClickListener {
            override fun onItemClicked(view: View, position: Int) {
                // The position indexes dataList directly, which holds because the adapter was
                // created over this same list.
                val petId = dataList.get(position).id
                if (type != null && type == 0) {

                    var bundle = Bundle()
                    bundle.putInt("pet_id", petId)
                    // Type 0 passes the pet id to the main activity in a bundle; type 1 opens the
                    // other-pet home with the id alone.
                    Router.goMainActivity(context, 2, bundle)

                } else if (type != null && type == 1) {
                    Router.goOtherPetHome(context, petId)
                }
            }
        })

        if (type != null && type == 0) {
            tv_empty.text = resources.getString(R.string.empty_no_pets)
        } else if (type != null && type == 1) {
            tv_empty.text = resources.getString(R.string.empty_no_pets_ta)
        }
    }

    override fun load() {
        // Reads the key defined on UserHomeDynamicsFragment, with the same fallback to the
        // logged-in user for absent arguments or a negative id.
        var userId: Int? = arguments?.getInt(UserHomeDynamicsFragment.ARG_KEY_USER_ID)
        if (userId == null || userId < 0) {
            userId = AppConfigLib.getUserInfo().id
        }

        NetSubscribe.getOthersPets(userId!!, object : CallBackSub<List<PetModel>>() {
            override fun onSuccess(data: List<PetModel>?) {
                // On an empty or null result nothing is changed, so the no-content view keeps its
                // current visibility.
                if (data != null && data!!.size > 0) {
                    llNoContent.visibility = View.GONE
                    dataList.addAll(data ?: ArrayList())
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }


}

/*
 * Shows a pet's health records as a paged list and opens a detail page for a tapped record.
 * showData builds a SimplePagedListDelegate around the recycler view. The delegate's loadData
 * fetches grouped records for a page and flattens them into one row per record before passing them
 * on. The delegate must be initialised before its adapter is read and before the first load
 * starts.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.SimpleBaseFragment;
import com.project.mengquan.androidbase.common.SimplePagedListDelegate;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.PetHealthModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.PetHealthViewHolder;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PetHealthFragment extends SimpleBaseFragment {

    @Override
    protected void initView() {

    }

    @Override
    protected void load() {

    }

    @Override
    protected int getLayoutId() {
        return com.project.mengquan.androidbase.R.layout.fragment_recyclerview;
    }

    public void showData(@NotNull PetModel pet) {

        // Without an activity the delegate cannot be built, so nothing is shown.
        if(getActivity()==null){
            return;
        }
        SimplePagedListDelegate<PetHealthModel.Data> simplePagedListDelegate = new SimplePagedListDelegate<PetHealthModel.Data>(getActivity(),(RecyclerView) findViewById(R.id.recyclerview), new PetHealthViewHolder(getContext())){

            @Override
            public void loadData(int page, @NotNull CallBackSub<PagedResponse<PetHealthModel.Data>> callBackSub) {
                NetSubscribe.getPetHealth(page, pet.id, new CallBackSub<PagedResponse<PetHealthModel>>(PetHealthFragment.this.getActivity()) {
                    @Override
                    public void onSuccess(PagedResponse<PetHealthModel> data) {
                        // Flattens groups into rows: each record takes its group's title as its
                        // date, and only the first record of each group has showDate set. Example:
                        // group A with two records and group B with one give three rows whose
                        // showDate values are true, false, true.
                        PagedResponse<PetHealthModel.Data> ret = new PagedResponse<>();
                        // The paging fields are copied unchanged from the grouped reply.
                        ret.current_page = data.current_page;
                        ret.total = data.total;
                        ret.data = new ArrayList<>();
                        for (PetHealthModel m : data.data) {
                            for(int i=0;i<m.data.size();i++) {
                                PetHealthModel.Data d = m.data.get(i);
                                d.date = m.title;
                                d.showDate = i==0;
                                ret.data.add(d);
                            }
                        }
                        callBackSub.onSuccess(ret);
                    }
                });
            }

            // No empty view is shown or hidden for this list.
            @Override
            public void showEmpty() {

            }

            @Override
            public void hideEmpty() {

            }
        };

        simplePagedListDelegate.init();
        CommonRecyclerAdapter adapter = simplePagedListDelegate.getAdapter();
        adapter.setOnItemClickListenr((view, position) -> {
            Bundle bundle = new Bundle();
            // The tapped row from the delegate's list is passed under the "petdata" key to the
            // vaccine detail route.
            bundle.putSerializable("petdata", (Serializable) simplePagedListDelegate.getList().get(position));
            Router.go(getActivity(), "/pet/vaccineDetail", bundle);
        });

        simplePagedListDelegate.loadData();

    }
}

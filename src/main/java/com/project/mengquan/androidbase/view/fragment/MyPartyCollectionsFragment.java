/*
 * Shows the current user's collected parties as a paged list. Paging, list storage and empty-state
 * toggling are handed to a SimplePagedListDelegate that initData builds over the layout's recycler
 * view and a PartyViewholder. The delegate calls loadData with a page number. The override fetches
 * that page of the party collection and hands a copy of the paging fields to the delegate's
 * callback. Tapping a row opens the party detail for the item at that position in the delegate's
 * list.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.RecyclerView;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.SimplePagedListDelegate;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.PartyViewholder;

import org.jetbrains.annotations.NotNull;

public class MyPartyCollectionsFragment extends BaseFragment {
    @Override
    protected void initContentView() {
        super.initContentView();
    }


    @Override
    protected void initData() {
        // Without a host activity, no delegate is built and nothing is loaded.
        if (getActivity()!=null) {
            SimplePagedListDelegate<PartyModel> delegate = new SimplePagedListDelegate<PartyModel>(getActivity(),
                    (RecyclerView) mRootLayout.findViewById(R.id.recyclerview),
                    new PartyViewholder(getContext())) {
                @Override
                public void loadData(int page, @NotNull CallBackSub<PagedResponse<PartyModel>> callBack) {
                    NetSubscribe.getPartyCollection(page, new CallBackSub<PagedResponse<PartyModel>>(MyPartyCollectionsFragment.this.getActivity()) {
                        @Override
                        public void onSuccess(PagedResponse<PartyModel> pagedResponse) {
                            // Only current_page, total and data are copied into the fresh
                            // response. Any other field reaches the delegate at its default value.
                            PagedResponse<PartyModel> data = new PagedResponse<>();
                            data.current_page = pagedResponse.current_page;
                            data.total = pagedResponse.total;
                            data.data=pagedResponse.data;
                            callBack.onSuccess(data);
                        }
                    });
                }

                @Override
                public void showEmpty() {
                    // The delegate decides when the list is empty, and this override only maps its
                    // decision onto the fragment's empty view.
                    showEmptyView();
                }

                @Override
                public void hideEmpty() {
                    hideEmptyView();
                }
            };
            // The click listener and the first load are set up only after init, and only when init
            // produced an adapter.
            delegate.init();
            if (delegate.getAdapter() != null) {
                delegate.getAdapter().setOnItemClickListenr((view,position)->{
                    // The position indexes the delegate's own list, not a list held by this
                    // fragment.
                    Router.goPartyDetail(getContext(),delegate.getList().get(position).id);
                });
                delegate.loadData();
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_collection_party;
    }
}

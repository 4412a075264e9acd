/*
 * Lists a pet's moments in pages, with an optional tips header above them, and lets the user like
 * or unlike each moment. showData must be called with a pet before refreshData or load-more,
 * because loadDaily reads the pet field that showData sets. loadDaily is the single request path:
 * page 1 replaces the list, later pages append to it, and load-more stays on only while the
 * server's total exceeds the number of items held. A like tap sends the request that matches the
 * current is_like state and copies the server's returned state back into the list.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.TipsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.viewholder.PetDaily1ViewHolder;
import com.project.mengquan.androidbase.view.viewholder.PetTipView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PetDailyFragment extends com.project.mengquan.androidbase.common.BaseFragment<IBasePresenter> {

    private RecyclerView recyclerView;
    private PetTipView petTipView;
    private List<MomentsModel> petDailyModelList = new ArrayList<>();
    private CommonRecyclerAdapter<MomentsModel> commonRecyclerAdapter;
    private PetModel pet;
    private RefreshLayout refreshLayout;
    /**
     * Next page to request, starting at 1; showData and refreshData reset it to 1, and load-more
     * increments it.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return com.project.mengquan.androidbase.R.layout.fragment_recyclerview_refresh;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        boolean hidePetTip = false;

        if(getArguments() != null) {
            hidePetTip = getArguments().getBoolean("hideTip");
        }

        // When "isHome" is true, the holder gets the parent activity instead of this fragment's
        // own activity, cast to BaseActivity.
        boolean isHostFragment = false;
        if(getArguments() != null){
            isHostFragment = getArguments().getBoolean("isHome");
        }

        recyclerView = findViewById(R.id.recyclerview);
        PetDaily1ViewHolder petDaily1ViewHolder;
        if (isHostFragment&&getActivity()!=null) {
            petDaily1ViewHolder = new PetDaily1ViewHolder((BaseActivity) getActivity().getParent(), petDailyModelList);
        } else {
            petDaily1ViewHolder = new PetDaily1ViewHolder((BaseActivity) getActivity(), petDailyModelList);
        }
        // Like taps from the holder go to doLikeAndUnLike with the position the holder reports.
        petDaily1ViewHolder.setOnLikeClickListener(new PetDaily1ViewHolder.OnLikeClickListener() {
            @Override
            public void onLike(int dataPosition) {
                doLikeAndUnLike(dataPosition);
            }
        });
        commonRecyclerAdapter = new CommonRecyclerAdapter<>(petDailyModelList, petDaily1ViewHolder);
        // A "hideTip" argument set to true leaves out the header; then petTipView stays null and
        // showData skips writing the tips into it.
        if (!hidePetTip) {
            petTipView = new PetTipView(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
            petTipView.setLayoutParams(layoutParams);
            commonRecyclerAdapter.setHeaderView(petTipView);
        }
        recyclerView.setAdapter(commonRecyclerAdapter);

        refreshLayout = findViewById(com.project.mengquan.androidbase.R.id.refreshLayout);
        // Pull-to-refresh stays off for good, and load-more stays off until a loaded page shows
        // that more items remain.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                // The page goes up before the request and is rolled back if the request fails.
                page++;
                loadDaily();
            }
        });
    }

    @Override
    protected void load() {
        // Only redraws the current list; fetching starts from showData.
        commonRecyclerAdapter.notifyDataSetChanged();
    }

    public void showData(@NotNull PetModel pet) {

        // Resetting the page makes the next successful load clear the previous pet's moments
        // before adding the new ones.
        page=1;
        this.pet = pet;
        loadDaily();
        // Tips are fetched alongside the moments; the result is dropped when the header was never
        // created.
        NetSubscribe.getPetTips(pet.id, new CallBackSub<TipsModel>(getActivity()) {
            @Override
            public void onSuccess(TipsModel data) {
                if (data == null || data.feeds == null || petTipView == null) {
                    return;
                }
                petTipView.setData(data.feeds, data.date);
            }
        });

    }

    public void refreshData() {
        page=1;
        loadDaily();
    }

    private void loadDaily() {
        NetSubscribe.getPetMoments(page, pet.id, new CallBackSub<PagedResponse<MomentsModel>>() {
            @Override
            public void onSuccess(PagedResponse<MomentsModel> data) {
                // Example with pages of 10 and a total of 25: after page 1 the list holds 10, and
                // 25 > 10 keeps load-more on; after page 3 it holds 25 and load-more turns off.
                if(page==1) {
                    petDailyModelList.clear();
                }
                petDailyModelList.addAll(data.data);
                commonRecyclerAdapter.notifyDataSetChanged();

                refreshLayout.setEnableLoadMore(data.total>petDailyModelList.size());
                // Ends the load-more spinner whether or not more pages remain.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(BaseResponse tr) {
                super.onFailure(tr);
                // Undoes the increment made before a load-more, so the same page is requested on
                // the next try; page 1 is never lowered.
                if (page > 1) page--;
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    private void doLikeAndUnLike(int position){
        // Positions past the end of the list are ignored.
        if(position>=petDailyModelList.size()){
            return;
        }
        MomentsModel data = petDailyModelList.get(position);
        int momentId = data.id;
        // Moments whose id is -1 send no request.
        if(momentId==-1){
            return;
        }

        // The current is_like picks the call: a liked moment is unliked, and any other moment is
        // liked.
        if(data.is_like){
            NetSubscribe.doMomentsUnLike(momentId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                @Override
                public void onSuccess(BaseResponse<MomentsModel> response) {
                    if(response==null||response.getData()==null){
                        return;
                    }
                    // The item is looked up again by position, and both the flag and the count
                    // come from the server's reply instead of being toggled locally.
                    petDailyModelList.get(position).is_like = response.getData().is_like;
                    petDailyModelList.get(position).likes_count = response.getData().likes_count;
                    commonRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(BaseResponse response) {
                    // On failure the server message is shown as a warning and the list is left
                    // unchanged.
                    MqToastHelper.showWarning(getContext(),response.getMsg());
                }
            }));
        }else{
            NetSubscribe.doMomentsLike(momentId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                @Override
                public void onSuccess(BaseResponse<MomentsModel> response) {
                    if(response==null||response.getData()==null){
                        return;
                    }
                    // Same update as the unlike branch, using the reply to the like request.
                    petDailyModelList.get(position).is_like = response.getData().is_like;
                    petDailyModelList.get(position).likes_count = response.getData().likes_count;
                    commonRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(BaseResponse response) {
                    MqToastHelper.showWarning(getContext(),response.getMsg());
                }
            }));
        }
    }
}

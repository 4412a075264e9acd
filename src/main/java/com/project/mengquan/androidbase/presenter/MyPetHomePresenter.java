package com.project.mengquan.androidbase.presenter;

import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.contract.MyPetHomeContract;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.response.MsgNumberResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;

import java.util.List;

/**
 * Loads the current user's pets, a single pet and the unread message count, and pushes the results
 * to the view.
 */
public class MyPetHomePresenter extends BasePresenter<MyPetHomeContract.IView> implements MyPetHomeContract.IPresenter {
    public MyPetHomePresenter(MyPetHomeContract.IView view) {
        super(view);
    }

    @Override
    public void getMyPets() {
        NetSubscribe.getPets(new CallBackSub<List<PetModel>>() {
            @Override
            public void onSuccess(List<PetModel> data) {
                // The view may have been detached while the request was in flight, so results
                // arriving after that are dropped.
                if (getView() == null) {
                    return;
                }
                getView().showPets(data);
            }
        });
    }

    @Override
    public void getPetInfo(int id) {
        // The view is checked before the request because its context is handed to the callback.
        // The callback itself does not check the view again.
        if (getView() == null) {
            return;
        }
        NetSubscribe.getPetInfo(id, new CallBackSub<PetModel>(getView().getContext()) {
            @Override
            public void onSuccess(PetModel data) {
                getView().showPet(data);
            }
        });
    }

    @Override
    public void getMsgCount() {
        NetSubscribe.getMsgCenterNumber(new CallBackSub<MsgNumberResponse>() {
            @Override
            public void onSuccess(MsgNumberResponse data) {
                if (getView() == null) {
                    return;
                }
                // Only the total count is shown; the other fields of the response are not used
                // here.
                getView().showMsgNumber(data.total);
            }
        });
    }
}

/*
 * Presenter and view pair: the presenter asks for the user's pets, for one pet by int id, and for
 * a message count, and the view receives a PetModel, a list of PetModel and an int count.
 */
package com.project.mengquan.androidbase.contract;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;
import com.project.mengquan.androidbase.model.PetModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MyPetHomeContract {
    interface IPresenter extends IBasePresenter<IView> {


        /**
         *  获取我的宠物
         */
        void getMyPets();

        /**
         * 获取宠物信息
         * @param pet_id
         */
        @NotNull
        void getPetInfo(int pet_id);

        /**
         * 获取消息数量
         */
        void getMsgCount();

    }

    interface IView extends IBaseView {
        void showPet(PetModel petInfo);

        void showPets(List<PetModel> myPets);

        void showMsgNumber(int msgCount);
    }
}

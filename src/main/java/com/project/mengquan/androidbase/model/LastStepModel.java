/*
 * Carries a pet, a user or both. Each constructor sets only its own arguments, so any field it
 * does not take stays null.
 */
package com.project.mengquan.androidbase.model;

public class LastStepModel {
    public LastStepModel(PetModel pet){
        this.pet = pet;
    }

    public LastStepModel(UserInfo user){
        this.user = user;
    }

    public LastStepModel(PetModel pet, UserInfo user){
        this.pet = pet;
        this.user = user;
    }

    public PetModel pet;
    public UserInfo user;
}

/*
 * Holds a pet's profile as public Serializable fields: identity, avatar, type, gender, age,
 * weight, birthday, a nested Kind, owner data, share data and impressions. Impression ids appear
 * in two forms: as the pet_impression_ids string and as the impressions list.
 */
package com.project.mengquan.androidbase.model;

import com.project.mengquan.androidbase.model.response.ImpressionResponse;

import java.io.Serializable;
import java.util.List;

public class PetModel implements Serializable {
    public static final int PET_TYPE_DOG = 1;
    public static final int PET_TYPE_CAT = 2;
    public static final int PET_TYPE_OTHERS = 3;

    public int id;
    public String name;
    public String no;
    public String qr_link;
    public String avatar;
    public int type;        //宠物类型，1=狗，2=猫，3=其他
    public int is_sterilization;
    public int gender;
    public int age;
    public int weight;
    public int kind_id;
    public Kind kind;
    public int master_id;
    public String birthday;
    public boolean is_owner;
    public ShareModel share;
    public String url;

    public String pet_impression_ids;

    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean isSelect;
    
    public List<ImpressionResponse> impressions;

    public static class Kind implements Serializable {
        public String name;
        public Integer type;
        public String avatar;
        public Integer id;
    }

    public PetModel(){
    }

    /**
     * Sets only url and name; every other field keeps its default.
     */
    public PetModel(String url, String name){
        this.url = url;
        this.name = name;
    }
}

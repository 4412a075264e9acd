/*
 * Serializable request body for adding a pet, carrying its profile fields and an integer
 * pet_impressions list.
 */
package com.project.mengquan.androidbase.model.request;

import java.io.Serializable;
import java.util.List;

public class AddPetRequest implements Serializable {
    public String name;
    public Integer type;//1 猫 2 狗 3 其他
    public Integer kind_id;
    public String kind_name;
    public String avatar;
    public Integer gender;//1 公 2 母
    public Integer is_sterilization;//1 是 0 否
    public String birthday;//yyyy-mm-dd
    public List<Integer> pet_impressions;
}

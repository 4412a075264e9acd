/*
 * Response holding a list of PetTypeModel entries plus a prefix string.
 */
package com.project.mengquan.androidbase.model.response;

import com.project.mengquan.androidbase.model.PetTypeModel;

import java.util.List;

public class AllPetTypeResponse {
    public List<PetTypeModel> data;
    public String prefix;
}

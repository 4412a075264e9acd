/*
 * Carries a list of pet impression ids, which is null until assigned.
 */
package com.project.mengquan.androidbase.model;

import java.util.List;

public class PetImpressionModifyModel {

    public List<Integer> pet_impression_ids;
}

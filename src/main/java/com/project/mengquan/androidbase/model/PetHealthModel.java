/*
 * Groups health records under a title. Each Data entry has dates, a pet id, a status and an Item
 * holding name, description, notice and title strings. Both nested classes are static and
 * Serializable, so the whole model serializes without needing an outer instance.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;
import java.util.List;

public class PetHealthModel implements Serializable {
    public String title;

    public List<Data> data;

    public static class Data implements Serializable{
        public String date;
        public Integer id;
        public String recorded_on;
        public Item item;
        public Integer pet_id;
        public Integer status;
        public boolean showDate;
        public String name;
    }

    public static class Item implements Serializable{
        public String button_title;
        public String desc;
        public String desc_title;
        public int id;
        public String name;
        public String notice;
        public String notice_title;
        public String record_title;
    }
}

/*
 * Holds coordinates and place names. City and district start as empty strings rather than null,
 * and the coordinates start at 0.
 */
package com.project.mengquan.androidbase.model;

public class LocationModel {
    public double latitude;                      //纬度数据
    public double longitude;

    public String city = "";                     //城市名
    public String district = "";

    public LocationModel() {
    }

    /**
     * Longitude comes before latitude here, the reverse of the order in which the fields are
     * declared.
     */
    public LocationModel(String city, String district, double longitude, double latitude) {
        this.city = city;
        this.district = district;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}

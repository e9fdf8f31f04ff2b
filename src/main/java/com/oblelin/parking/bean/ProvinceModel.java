/*
 * Top of a province, city and district tree built from CityModel and DistrictModel; the city list
 * is stored and returned as the same reference.
 */
package com.oblelin.parking.bean;

import java.util.List;

/**
 * A province and its cities.
 */
public class ProvinceModel {
    private String name;
    private List<CityModel> cityList;

    public List<CityModel> getCityList() {
        return cityList;
    }

    public String getName() {
        return name;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    public void setName(String name) {
        this.name = name;
    }
}

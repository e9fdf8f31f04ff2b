/*
 * A plain holder filled through its setters; the district list is stored as the caller's
 * reference, so the getter returns that same list, null until set.
 */
package com.oblelin.parking.bean;

import java.util.List;

/**
 * A city and its districts.
 */
public class CityModel {
    private String name;
    private List<DistrictModel> districtList;

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public String getName() {
        return name;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    public void setName(String name) {
        this.name = name;
    }
}

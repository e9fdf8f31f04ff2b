/*
 * A plain holder of two strings, read and written only through its getters and setters; both stay
 * null until set.
 */
package com.oblelin.parking.bean;

/**
 * A district (county) with its zip code.
 */
public class DistrictModel {
    private String name;
    private String zipcode;

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}

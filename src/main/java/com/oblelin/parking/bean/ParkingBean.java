/*
 * Describes one parking lot: its name and number, address, region ids with names, type codes,
 * opening-time and billing text, berth counts, and location data. Location comes in two
 * independent forms, a numeric latitude/longitude pair and three coordinate strings. A separate
 * distance value is also stored. Setters store values unchanged and nothing is derived or
 * cross-checked. Ints, longs and doubles default to 0 and strings to null, so a missing value
 * reads as zero.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class ParkingBean implements Serializable {

    private String billDesc;
    private String businessTime;
    /**
     * chargeAreaType, plType and plBusiType are codes with no value set defined here; plTypeName
     * is stored separately and is never derived from plType.
     */
    private int chargeAreaType;
    /**
     * The numeric latitude/longitude pair is kept apart from the three string coordinate fields
     * below. No setter converts between them, so updating one form leaves the other stale.
     */
    private double geoLatId;
    private double geoLonId;
    private String plAddress;
    /**
     * Nothing ties plBerthNum to plFreeBerthNum, so a free count above the total is accepted as
     * given.
     */
    private int plBerthNum;
    private String plBusiType;
    /**
     * Each region level (province, city, plCountry, street) keeps its id and name in separate
     * fields with separate setters. A mismatched id and name pair is not detected.
     */
    private long plCityId;
    private String plCityName;
    private long plCountryId;
    private String plCountryName;
    /**
     * Three coordinate strings stored verbatim for different map systems, Baidu, Gaode and GPS. No
     * parsing or format check happens here.
     */
    private String plGeoBaidu;
    private String plGeoGaode;
    private String plGeoGps;
    private String plName;
    private String plNo;
    private long plProvinceId;
    private String plProvinceName;
    private int plType;
    private String plTypeName;
    private long streetId;
    private String streetName;
    /**
     * Not computed from the coordinates in this class. It stays 0.0 until setDistance is called.
     */
    private double distance;
    private int plFreeBerthNum; // 剩余车位数


    public String getBillDesc() {
        return billDesc;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public int getChargeAreaType() {
        return chargeAreaType;
    }

    public double getGeoLatId() {
        return geoLatId;
    }

    public double getGeoLonId() {
        return geoLonId;
    }

    public String getPlAddress() {
        return plAddress;
    }

    public int getPlBerthNum() {
        return plBerthNum;
    }

    public String getPlBusiType() {
        return plBusiType;
    }

    public long getPlCityId() {
        return plCityId;
    }

    public String getPlCityName() {
        return plCityName;
    }

    public long getPlCountryId() {
        return plCountryId;
    }

    public String getPlCountryName() {
        return plCountryName;
    }

    public String getPlGeoBaidu() {
        return plGeoBaidu;
    }

    public String getPlGeoGaode() {
        return plGeoGaode;
    }

    public String getPlGeoGps() {
        return plGeoGps;
    }

    public String getPlName() {
        return plName;
    }

    public String getPlNo() {
        return plNo;
    }

    public long getPlProvinceId() {
        return plProvinceId;
    }

    public String getPlProvinceName() {
        return plProvinceName;
    }

    public int getPlType() {
        return plType;
    }

    public String getPlTypeName() {
        return plTypeName;
    }

    public long getStreetId() {
        return streetId;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setBillDesc(String billDesc) {
        this.billDesc = billDesc;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public void setChargeAreaType(int chargeAreaType) {
        this.chargeAreaType = chargeAreaType;
    }

    public void setGeoLatId(double geoLatId) {
        this.geoLatId = geoLatId;
    }

    public void setGeoLonId(double geoLonId) {
        this.geoLonId = geoLonId;
    }

    public void setPlAddress(String plAddress) {
        this.plAddress = plAddress;
    }

    public void setPlBerthNum(int plBerthNum) {
        this.plBerthNum = plBerthNum;
    }

    public void setPlBusiType(String plBusiType) {
        this.plBusiType = plBusiType;
    }

    public void setPlCityId(long plCityId) {
        this.plCityId = plCityId;
    }

    public void setPlCityName(String plCityName) {
        this.plCityName = plCityName;
    }

    public void setPlCountryId(long plCountryId) {
        this.plCountryId = plCountryId;
    }

    public void setPlCountryName(String plCountryName) {
        this.plCountryName = plCountryName;
    }

    public void setPlGeoBaidu(String plGeoBaidu) {
        this.plGeoBaidu = plGeoBaidu;
    }

    public void setPlGeoGaode(String plGeoGaode) {
        this.plGeoGaode = plGeoGaode;
    }

    public void setPlGeoGps(String plGeoGps) {
        this.plGeoGps = plGeoGps;
    }

    public void setPlName(String plName) {
        this.plName = plName;
    }

    public void setPlNo(String plNo) {
        this.plNo = plNo;
    }

    public void setPlProvinceId(long plProvinceId) {
        this.plProvinceId = plProvinceId;
    }

    public void setPlProvinceName(String plProvinceName) {
        this.plProvinceName = plProvinceName;
    }

    public void setPlType(int plType) {
        this.plType = plType;
    }

    public void setPlTypeName(String plTypeName) {
        this.plTypeName = plTypeName;
    }

    public void setStreetId(long streetId) {
        this.streetId = streetId;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    /**
     * Returns 0.0 when never set, which looks the same as a lot at zero distance.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Returns 0 when never set, which reads the same as a full lot with no free berths.
     */
    public int getPlFreeBerthNum() {
        return plFreeBerthNum;
    }

    public void setPlFreeBerthNum(int plFreeBerthNum) {
        this.plFreeBerthNum = plFreeBerthNum;
    }

}

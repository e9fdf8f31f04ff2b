/*
 * Holds a customer profile as strings and int codes: name fields, contact details, region ids, cer
 * fields, payment and push states, and wxAppId and wxOpenId. Every field is a plain value with a
 * getter and a setter, and nothing is validated or derived. The sample above shows most fields as
 * empty strings or 0, so readers must be ready for both empty and zero values.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    /**
     * address :
     * provId :
     * sex : 0
     * custType : 0
     * birthDate : 0
     * email :
     * cityId :
     * cerNumber :
     * directDebitState :  是否开通代扣（01，开通 02，关闭）用于判断车主是否现金直播乘云车现金直扣按钮文案 开通状态：关闭直扣 关闭状态：开通直扣
     * pettyPayState: 是否开通小额免密0 开通；1 未开通
     * areaId :
     * cerType : 0
     * developState :
     */

    private String address;
    private String provId;
    /**
     * The sample value is 0, and no code list for sex is given here.
     */
    private int sex;
    private String custNickname;
    private int custType;
    /**
     * The sample value is 0, and nothing here distinguishes 0 from a real value.
     */
    private long birthDate;
    private String headPicUrl;
    private String email;
    /**
     * userName, custName and custNickname are three separate strings. No method here chooses
     * between them or falls back from one to another.
     */
    private String userName;
    private String custName;
    private String userPhone;
    private String cityId;
    /**
     * Kept as a String, matching CarBean's custId.
     */
    private String custId;
    private String cerNumber;
    private String areaId;
    private int cerType;
    private int developState;
    /**
     * The field comment lists this as 01 for open and 02 for closed. Held as an int, those read as
     * 1 and 2, and the default 0 matches neither.
     */
    private int directDebitState;
    /**
     * Here 0 means enabled and 1 means not enabled, so an unset instance with the int default 0
     * reads as enabled.
     */
    private int pettyPayState;
    /**
     * No code list for this field appears in the class. It is stored and returned as an int,
     * unchanged.
     */
    private int msgPushState;
    private String wxAppId;
    private String wxOpenId;

    public String getAddress() {
        return address;
    }

    public String getAreaId() {
        return areaId;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public String getCerNumber() {
        return cerNumber;
    }

    public int getCerType() {
        return cerType;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCustId() {
        return custId;
    }

    public String getCustName() {
        return custName;
    }

    public String getCustNickname() {
        return custNickname;
    }

    public int getCustType() {
        return custType;
    }

    public int getDevelopState() {
        return developState;
    }

    public int getDirectDebitState() {
        return directDebitState;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public int getMsgPushState() {
        return msgPushState;
    }

    public int getPettyPayState() {
        return pettyPayState;
    }

    public String getProvId() {
        return provId;
    }

    public int getSex() {
        return sex;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public void setCerNumber(String cerNumber) {
        this.cerNumber = cerNumber;
    }

    public void setCerType(int cerType) {
        this.cerType = cerType;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCustNickname(String custNickname) {
        this.custNickname = custNickname;
    }

    public void setCustType(int custType) {
        this.custType = custType;
    }

    public void setDevelopState(int developState) {
        this.developState = developState;
    }

    public void setDirectDebitState(int directDebitState) {
        this.directDebitState = directDebitState;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public void setMsgPushState(int msgPushState) {
        this.msgPushState = msgPushState;
    }

    public void setPettyPayState(int pettyPayState) {
        this.pettyPayState = pettyPayState;
    }

    public void setProvId(String provId) {
        this.provId = provId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }
}

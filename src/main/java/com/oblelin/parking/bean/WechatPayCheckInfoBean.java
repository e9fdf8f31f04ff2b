/*
 * Serializable snapshot of a payment check for one car: car number, deduct mode, two openid
 * strings, a user state string and three boolean flags. Each is set and read through plain
 * accessors that do no checking, and WechatPayCheckInfoBeanResponse carries one instance as its
 * payload.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class WechatPayCheckInfoBean implements Serializable {

    /**
     * The five String fields default to null and are plain text here; any meaning of their values
     * lives in calling code.
     */
    private String carNumber;

    private String deductMode;

    private String openid;

    private String subOpenid;

    private String userState;

    /**
     * Primitive booleans start false, so an unset flag cannot be told apart from an explicit
     * false.
     */
    private boolean autoPayAvailable;

    private boolean autoPayCanOpen;

    private boolean noPwdAvailable;

    public String getCarNumber() {
        return carNumber;
    }

    public String getDeductMode() {
        return deductMode;
    }

    public String getOpenid() {
        return openid;
    }

    public String getSubOpenid() {
        return subOpenid;
    }

    public String getUserState() {
        return userState;
    }

    public boolean isAutoPayAvailable() {
        return autoPayAvailable;
    }

    public boolean isAutoPayCanOpen() {
        return autoPayCanOpen;
    }

    public boolean isNoPwdAvailable() {
        return noPwdAvailable;
    }

    public void setAutoPayAvailable(boolean autoPayAvailable) {
        this.autoPayAvailable = autoPayAvailable;
    }

    public void setAutoPayCanOpen(boolean autoPayCanOpen) {
        this.autoPayCanOpen = autoPayCanOpen;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setDeductMode(String deductMode) {
        this.deductMode = deductMode;
    }

    public void setNoPwdAvailable(boolean noPwdAvailable) {
        this.noPwdAvailable = noPwdAvailable;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setSubOpenid(String subOpenid) {
        this.subOpenid = subOpenid;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }
}

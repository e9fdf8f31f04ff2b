package com.oblelin.parking.bean;

/**
 * The latest app version the server offers. downType 1 is a forced update; appUrl is where the
 * APK is downloaded from.
 */
public class VersionBean {
    private int versionCode;
    private String versionName;
    private String appUrl;
    private String remark;
    private int downType;

    public String getAppUrl() {
        return appUrl;
    }

    public int getDownType() {
        return downType;
    }

    public String getRemark() {
        return remark;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

/*
 * Holds the seven fields fastjson reads from the server's payment answer; each is stored and
 * returned unchanged through a plain getter and setter, with no checks.
 */
package com.oblelin.parking.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The fields of a WeChat app payment, as the server signed them. The JSON key "package" is a Java
 * keyword, so it is kept in packageX.
 */
public class WeChatPayInfoBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * fastjson reads and writes this field under the JSON key "package" rather than its property
     * name packageX.
     */
    @JSONField(name = "package")
    private String packageX;
    private String noncestr;
    /**
     * Held as a String like every field here, so no numeric parsing happens in this class.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

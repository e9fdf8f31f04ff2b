/*
 * Holds the result of submitting a payment as six strings: an appPayInfo payload, isPayIng and
 * isSuccess status values kept as text, a confirmation message, and rtnType with rtnUrl. Setters
 * store values unchanged, and nothing converts or cross-checks them. Every field is null until
 * set.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class SubmitPayBean implements Serializable {
    /**
     * Kept as an opaque string and passed through unchanged; no parsing happens here.
     */
    private String appPayInfo;
    /**
     * isPayIng and isSuccess are Strings, not booleans, so both may be null or any text at the
     * same time. No combination is ruled out here.
     */
    private String isPayIng;
    private String isSuccess;
    private String payConfirmMsg;
    /**
     * rtnType is not checked against rtnUrl, so a url may be present or absent whatever the type
     * says.
     */
    private String rtnType;
    private String rtnUrl;

    public String getAppPayInfo() {
        return appPayInfo;
    }

    public String getIsPayIng() {
        return isPayIng;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getPayConfirmMsg() {
        return payConfirmMsg;
    }

    public String getRtnType() {
        return rtnType;
    }

    public String getRtnUrl() {
        return rtnUrl;
    }

    public void setAppPayInfo(String appPayInfo) {
        this.appPayInfo = appPayInfo;
    }

    public void setIsPayIng(String isPayIng) {
        this.isPayIng = isPayIng;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setPayConfirmMsg(String payConfirmMsg) {
        this.payConfirmMsg = payConfirmMsg;
    }

    public void setRtnType(String rtnType) {
        this.rtnType = rtnType;
    }

    public void setRtnUrl(String rtnUrl) {
        this.rtnUrl = rtnUrl;
    }
}

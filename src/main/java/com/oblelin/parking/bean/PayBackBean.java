/*
 * Wraps a payment result: appId, a creation date kept as text, a pay order id and a nested
 * PayBackDetailBean carrying the actual payment data. The nested bean is held by reference and is
 * null until set, so readers must check it before reading tradeStatus or any credential field.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class PayBackBean implements Serializable {

    private String appId;
    /**
     * Stored as a raw string; no date parsing or format check happens here.
     */
    private String createDate;
    private PayBackDetailBean payCredential;
    private String payOrderId;

    public String getAppId() {
        return appId;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Returns the same instance given to setPayCredential, so changes made through either handle
     * are shared.
     */
    public PayBackDetailBean getPayCredential() {
        return payCredential;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setPayCredential(PayBackDetailBean payCredential) {
        this.payCredential = payCredential;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
}

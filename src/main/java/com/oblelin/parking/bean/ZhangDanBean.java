/*
 * Serializable holder for one bill entry: an order id, a finish time and two description strings.
 * All four are kept as Strings, so no date or amount arithmetic happens here.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

/**
 * 账单信息
 */
public class ZhangDanBean implements Serializable {

    private String actFeeDesc;

    private String detailTypeDesc;

    /**
     * Unlike the long times in other beans here, this is a String and cannot be compared as a
     * number without parsing.
     */
    private String payFinishTime;

    private String payOrderId;

    public String getActFeeDesc() {
        return actFeeDesc;
    }

    public String getDetailTypeDesc() {
        return detailTypeDesc;
    }

    public String getPayFinishTime() {
        return payFinishTime;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setActFeeDesc(String actFeeDesc) {
        this.actFeeDesc = actFeeDesc;
    }

    public void setDetailTypeDesc(String detailTypeDesc) {
        this.detailTypeDesc = detailTypeDesc;
    }

    public void setPayFinishTime(String payFinishTime) {
        this.payFinishTime = payFinishTime;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
}

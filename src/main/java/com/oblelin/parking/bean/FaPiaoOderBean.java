/*
 * Describes one paid order: its two order ids, finish time, fee figures, car number, business type
 * and a boolean isCheck flag. The fee fields are independent longs. In the sample, totalFee,
 * actFee and availableInvoiceFee are all 10000, and nothing here recomputes availableInvoiceFee
 * from actFee or refundFee. Pages of these orders arrive via FaPiaoOrderBeanListResponse.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class FaPiaoOderBean implements Serializable {
    /**
     * payFinishTime : 1529915183000
     * rltOrderId : 2017-0359-0211-12892656
     * payOrderId : 10102018071011443287205044
     * totalFee : 10000
     * availableInvoiceFee : 10000
     * actFee : 10000
     */

    private long payFinishTime;
    /**
     * rltOrderId and payOrderId are separate string ids with different formats in the sample.
     * Neither is derived from the other.
     */
    private String rltOrderId;
    private String payOrderId;
    private long totalFee;
    private long availableInvoiceFee;//发票金额
    private long actFee;//实缴费用
    /**
     * Absent from the sample payload and 0 on a new instance. It is not subtracted from any other
     * fee here.
     */
    private long refundFee;//退款总金额
    private String carNumber;//车牌号
    /**
     * The default 0 coincides with the first listed code, so an unset bean reads as that business
     * type.
     */
    private int busiType;//业务类型（0 停车 1充值）

    /**
     * Absent from the sample payload. It starts false and changes only through setCheck.
     */
    private boolean isCheck;

    public long getActFee() {
        return actFee;
    }

    public long getAvailableInvoiceFee() {
        return availableInvoiceFee;
    }

    public int getBusiType() {
        return busiType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public long getPayFinishTime() {
        return payFinishTime;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public long getRefundFee() {
        return refundFee;
    }

    public String getRltOrderId() {
        return rltOrderId;
    }

    public long getTotalFee() {
        return totalFee;
    }

    /**
     * The accessor pair is isCheck and setCheck, named from the field without its "is" prefix
     * rather than getIsCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setActFee(long actFee) {
        this.actFee = actFee;
    }

    public void setAvailableInvoiceFee(long availableInvoiceFee) {
        this.availableInvoiceFee = availableInvoiceFee;
    }

    public void setBusiType(int busiType) {
        this.busiType = busiType;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setPayFinishTime(long payFinishTime) {
        this.payFinishTime = payFinishTime;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setRefundFee(long refundFee) {
        this.refundFee = refundFee;
    }

    public void setRltOrderId(String rltOrderId) {
        this.rltOrderId = rltOrderId;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }
}

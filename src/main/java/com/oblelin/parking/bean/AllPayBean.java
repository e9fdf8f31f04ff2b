/*
 * Carries one order's fee figures together with its order id, car number and coupon-use mode. All
 * fees are plain longs, stored and returned exactly as set. In the sample above, totalFee,
 * nowActFee and nowReceiveFee are all 1650, and payedFee and nowDicountFee are 0. The class
 * neither computes nor checks any relation between these amounts, so callers must not assume one
 * follows from the others.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class AllPayBean implements Serializable {
    /**
     * payedFee : 0
     * totalFee : 1650
     * nowActFee : 1650
     * nowReceiveFee : 1650
     * nowDicountFee : 0
     */

    private String orderId;
    private long payedFee;
    private long totalFee;
    private long nowActFee;
    private long nowReceiveFee;
    private String carNumber;
    /**
     * The field, its getter and its setter all share the nowDicountFee spelling, so renaming only
     * one of them breaks the pairing.
     */
    private long nowDicountFee;
    /**
     * useCouponType : 优惠劵使用类型 1:不扣减费用(会预扣优惠券);2:扣减费用(会预扣优惠券)
     */
    private int useCouponType;


    public String getCarNumber() {
        return carNumber;
    }

    public long getNowActFee() {
        return nowActFee;
    }

    public long getNowDicountFee() {
        return nowDicountFee;
    }

    public long getNowReceiveFee() {
        return nowReceiveFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPayedFee() {
        return payedFee;
    }

    public long getTotalFee() {
        return totalFee;
    }

    /**
     * Returns the raw code unchecked. Values other than the 1 and 2 listed in the field comment
     * pass straight through. A fresh instance holds 0 here, which matches neither listed mode.
     */
    public int getUseCouponType() {
        return useCouponType;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setNowActFee(long nowActFee) {
        this.nowActFee = nowActFee;
    }

    public void setNowDicountFee(long nowDicountFee) {
        this.nowDicountFee = nowDicountFee;
    }

    public void setNowReceiveFee(long nowReceiveFee) {
        this.nowReceiveFee = nowReceiveFee;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayedFee(long payedFee) {
        this.payedFee = payedFee;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }

    public void setUseCouponType(int useCouponType) {
        this.useCouponType = useCouponType;
    }
}

/*
 * Holds one parking order record: berth and lot identifiers, the car number and type codes, order
 * id and state, several groups of fee amounts, entry and exit times with a separate duration,
 * picture links and a selection flag. Every value is stored exactly as set, and no fee, time or
 * state is computed from another field. Numeric fields start at 0 and references at null. An inner
 * serializable class carries coupon figures and must be created through an enclosing record.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ParkingRecordBean  implements Serializable {
    private String berthNo;
    private String berthRangeName;
    private String berthRangeNo;
    /**
     * carBusiType, carType, orderState, parkOrderType and useCouponType are int codes with no
     * values defined here. Each defaults to 0 when unset, which may collide with a real code 0.
     */
    private int carBusiType;
    private String carNumber;
    private int carType;
    /**
     * A boolean held as isCheck. Under JavaBeans naming the isCheck()/setCheck pair describes a
     * property named check, while the field name stays isCheck.
     */
    private boolean isCheck;
    /**
     * The now*, order*, pre*, payed and total fee fields are independent longs. Nothing here
     * checks that, say, orderActFee equals orderTotalFee minus orderDicountFee, so totals shown to
     * users come straight from whatever was set.
     */
    private long nowActFee;
    private long nowDicountFee;
    private long nowReceiveFee;
    private long orderActFee; // 本次需支付停车费
    private long orderDicountFee;
    private String orderId;
    private int orderState;
    private long orderTotalFee;
    /**
     * parkInTime, parkOutTime and parkingDuration are stored separately, and parkingTime is a
     * separate string. The duration is not recomputed from the two times, so all four can
     * disagree.
     */
    private long parkInTime;
    private int parkOrderType;
    private long parkOutTime;
    private long parkingDuration;
    private String parkingTime;
    private long payedFee;
    /**
     * Null until setPicUrls is called, so readers must null-check before iterating.
     */
    private ArrayList<String> picUrls;
    private String plName;
    private String plNo;
    private long preActFee;
    private long totalFee;
    private int useCouponType;

    public String getBerthNo() {
        return berthNo;
    }

    public String getBerthRangeName() {
        return berthRangeName;
    }

    public String getBerthRangeNo() {
        return berthRangeNo;
    }

    public int getCarBusiType() {
        return carBusiType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public int getCarType() {
        return carType;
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

    public long getOrderActFee() {
        return orderActFee;
    }

    public long getOrderDicountFee() {
        return orderDicountFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public long getOrderTotalFee() {
        return orderTotalFee;
    }

    public long getParkInTime() {
        return parkInTime;
    }

    public int getParkOrderType() {
        return parkOrderType;
    }

    public long getParkOutTime() {
        return parkOutTime;
    }

    public long getParkingDuration() {
        return parkingDuration;
    }

    public String getParkingTime() {
        return parkingTime;
    }

    public long getPayedFee() {
        return payedFee;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean.
     */
    public ArrayList<String> getPicUrls() {
        return picUrls;
    }

    public String getPlName() {
        return plName;
    }

    public String getPlNo() {
        return plNo;
    }

    public long getPreActFee() {
        return preActFee;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public void setBerthNo(String berthNo) {
        this.berthNo = berthNo;
    }

    public void setBerthRangeName(String berthRangeName) {
        this.berthRangeName = berthRangeName;
    }

    public void setBerthRangeNo(String berthRangeNo) {
        this.berthRangeNo = berthRangeNo;
    }

    public void setCarBusiType(int carBusiType) {
        this.carBusiType = carBusiType;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarType(int carType) {
        this.carType = carType;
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

    public void setOrderActFee(long orderActFee) {
        this.orderActFee = orderActFee;
    }

    public void setOrderDicountFee(long orderDicountFee) {
        this.orderDicountFee = orderDicountFee;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setOrderTotalFee(long orderTotalFee) {
        this.orderTotalFee = orderTotalFee;
    }

    public void setParkInTime(long parkInTime) {
        this.parkInTime = parkInTime;
    }

    public void setParkOrderType(int parkOrderType) {
        this.parkOrderType = parkOrderType;
    }

    public void setParkOutTime(long parkOutTime) {
        this.parkOutTime = parkOutTime;
    }

    public void setParkingDuration(long parkingDuration) {
        this.parkingDuration = parkingDuration;
    }

    public void setParkingTime(String parkingTime) {
        this.parkingTime = parkingTime;
    }

    public void setPayedFee(long payedFee) {
        this.payedFee = payedFee;
    }

    /**
     * Keeps the passed reference, so later changes to the caller's list are seen here. Passing
     * null clears the field.
     */
    public void setPicUrls(ArrayList<String> picUrls) {
        this.picUrls = picUrls;
    }

    public void setPlName(String plName) {
        this.plName = plName;
    }

    public void setPlNo(String plNo) {
        this.plNo = plNo;
    }

    public void setPreActFee(long preActFee) {
        this.preActFee = preActFee;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Reports the selection flag, false by default.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * As a non-static inner class, each instance holds a hidden reference to an enclosing
     * ParkingRecordBean. It can only be created through one, as record.new YouHuiBean(), and
     * serializing it also writes that record.
     */
    public class YouHuiBean implements Serializable{ // 优惠券
        private String custCardNo;
        /**
         * disValue is an int and discountFee a long. They are set independently and no link
         * between them is computed.
         */
        private int disValue;
        private long discountFee;

        public String getCustCardNo() {
            return custCardNo;
        }

        public int getDisValue() {
            return disValue;
        }

        public long getDiscountFee() {
            return discountFee;
        }

        public void setCustCardNo(String custCardNo) {
            this.custCardNo = custCardNo;
        }

        public void setDisValue(int disValue) {
            this.disValue = disValue;
        }

        public void setDiscountFee(long discountFee) {
            this.discountFee = discountFee;
        }
    }

    public int getUseCouponType() {
        return useCouponType;
    }

    public void setUseCouponType(int useCouponType) {
        this.useCouponType = useCouponType;
    }
}

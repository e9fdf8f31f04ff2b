/*
 * Carries one card record: card name and number, a car number, a bound phone number, the
 * plNo/plName pair, three fee amounts, three time values and a count. Every field is read and
 * written on its own, with no validation and no derived values. Numbers start at 0 and strings at
 * null until set, so an unset fee cannot be told apart from a real zero.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class MyVipCardBean implements Serializable {

    /**
     * actFee, dicountFee and totalFee are independent longs. Nothing here computes actFee from
     * totalFee minus dicountFee, so a bean can hold values that don't add up.
     */
    private long actFee;
    /**
     * beginTime, endTime and effDate are raw longs passed through unchanged. No ordering between
     * beginTime and endTime is checked, and no unit is applied here.
     */
    private long beginTime;
    private String cardName;
    private long dicountFee;
    private long effDate;
    private long endTime;
    /**
     * Defaults to 0 when the sender leaves it out.
     */
    private int num;
    private String plName;
    private String plNo;
    private long totalFee;
    private String userPhone; // 绑定注册的手机号
    /**
     * carNumber and cardNo are plain strings set independently of userPhone; none of the three is
     * checked against another.
     */
    private String carNumber;
    private String cardNo;

    public long getActFee() {
        return actFee;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getCardName() {
        return cardName;
    }

    public long getDicountFee() {
        return dicountFee;
    }

    public long getEffDate() {
        return effDate;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getNum() {
        return num;
    }

    public String getPlName() {
        return plName;
    }

    public String getPlNo() {
        return plNo;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setActFee(long actFee) {
        this.actFee = actFee;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setDicountFee(long dicountFee) {
        this.dicountFee = dicountFee;
    }

    public void setEffDate(long effDate) {
        this.effDate = effDate;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPlName(String plName) {
        this.plName = plName;
    }

    public void setPlNo(String plNo) {
        this.plNo = plNo;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}

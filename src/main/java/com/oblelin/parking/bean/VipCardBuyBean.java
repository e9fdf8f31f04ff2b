/*
 * Serializable description of one purchasable card. It holds names, a number, a type code and
 * name, a discount value, effective and expiry times, a price, sold and total counts, and the
 * VipCardBean lots it covers. VipCardBuyBeanResponse returns a list of these and
 * VipMyCardBuyBeanResponse a single one, so one shape serves both. Every accessor is a plain field
 * read or write.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员卡信息
 */
public class VipCardBuyBean implements Serializable {

    private String carTypeName;

    private String cardName;

    private String cardNo;

    private int cardType;

    private String cardTypeName;

    /**
     * Stored as a bare int; nothing here ties it to price or applies it.
     */
    private int discValue;

    /**
     * effDate and expDate are plain longs with no ordering check between them.
     */
    private long effDate;

    private long expDate;

    /**
     * Null until set. getParkLotList returns the stored list itself, so changes made through it
     * show up in this object.
     */
    private ArrayList<VipCardBean> parkLotList;

    private long price;

    /**
     * saledNum and totalNum are independent ints, and nothing keeps saledNum at or below totalNum.
     */
    private int saledNum;

    private int totalNum;

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public int getDiscValue() {
        return discValue;
    }

    public long getEffDate() {
        return effDate;
    }

    public long getExpDate() {
        return expDate;
    }

    public ArrayList<VipCardBean> getParkLotList() {
        return parkLotList;
    }

    public long getPrice() {
        return price;
    }

    public int getSaledNum() {
        return saledNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setDiscValue(int discValue) {
        this.discValue = discValue;
    }

    public void setEffDate(long effDate) {
        this.effDate = effDate;
    }

    public void setExpDate(long expDate) {
        this.expDate = expDate;
    }

    public void setParkLotList(ArrayList<VipCardBean> parkLotList) {
        this.parkLotList = parkLotList;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setSaledNum(int saledNum) {
        this.saledNum = saledNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}

/*
 * Describes one coupon card: its number and name, validity window, type codes, display strings,
 * discount figures and a used marker. Every field is stored as given. Display strings such as
 * discValueName, fullCutValueName and showDate travel alongside the numbers they describe and are
 * never derived here. Pages of these cards come through HongBaoBeanResponse and plain lists
 * through CheckHongbaoBeanResponse.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class HongBaoBean implements Serializable {
    /**
     * custCardNo : string
     * cardName : string
     * beginTime : 0
     * endTime : 0
     * cardType : 0
     * cardTypeName : string
     * cardDesc : string
     * showDate : string
     * discValue : 0
     * discValueName : string
     * couponsType : 1优惠券 2停车券
     * fullCutValue : 0
     * fullCutValueName : string
     * discountType : 0
     * discountFee : 0
     * orderActFee : 0
     */

    /**
     * cardName : 停车券
     * beginTime : 1529481600000
     * endTime : 1553788798000
     * cardType : 5
     * cardTypeName : 停车券
     * cardDesc : 停车券
     * showDate : 【2018-06-20至2019-03-28】
     * discValue : 5
     * discValueName : 5元
     * couponsType : 2
     * fullCutValue : 0
     * fullCutValueName : 无门槛
     * discountType : 0
     * discountFee : 500
     * orderActFee : 100
     * isUsed : 1
     */

    private String custCardNo;
    private String cardName;
    /**
     * The begin and end times are raw longs. The sample's showDate text gives the same window in
     * readable form, but nothing links them, so changing one leaves the other stale.
     */
    private long beginTime;
    private long endTime;
    private int cardType;
    private String cardTypeName;
    private String cardDesc;
    private String showDate;
    /**
     * In the sample, discValue 5 pairs with discValueName 5元 and discountFee 500, so discountFee
     * is 100 times discValue there. The class computes neither value from the other.
     */
    private int discValue;
    private String discValueName;
    /**
     * Only codes 1 and 2 are listed above, and a fresh instance holds 0, which is neither.
     */
    private int couponsType;
    /**
     * The sample pairs 0 with the label 无门槛, meaning no spending threshold. That label arrives
     * with the data and is not produced from this field.
     */
    private int fullCutValue;
    private String fullCutValueName;
    private int discountType;
    private long discountFee;
    /**
     * The sample's orderActFee 100 sits beside a discountFee of 500, so the discount can exceed
     * the order amount. Nothing clamps either value.
     */
    private long orderActFee;

    /**
     * A boxed Integer, unlike the other int fields, so it stays null when never set. A caller
     * unboxing getIsUsed into an int gets a NullPointerException on null. Only the second sample
     * carries it, with the value 1.
     */
    private Integer isUsed;

    public long getBeginTime() {
        return beginTime;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public int getCouponsType() {
        return couponsType;
    }

    public String getCustCardNo() {
        return custCardNo;
    }

    public int getDiscValue() {
        return discValue;
    }

    public String getDiscValueName() {
        return discValueName;
    }

    public long getDiscountFee() {
        return discountFee;
    }

    public int getDiscountType() {
        return discountType;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFullCutValue() {
        return fullCutValue;
    }

    public String getFullCutValueName() {
        return fullCutValueName;
    }

    public Integer getIsUsed() {
        return isUsed;
    }

    public long getOrderActFee() {
        return orderActFee;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setCouponsType(int couponsType) {
        this.couponsType = couponsType;
    }

    public void setCustCardNo(String custCardNo) {
        this.custCardNo = custCardNo;
    }

    public void setDiscValue(int discValue) {
        this.discValue = discValue;
    }

    public void setDiscValueName(String discValueName) {
        this.discValueName = discValueName;
    }

    public void setDiscountFee(long discountFee) {
        this.discountFee = discountFee;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFullCutValue(int fullCutValue) {
        this.fullCutValue = fullCutValue;
    }

    public void setFullCutValueName(String fullCutValueName) {
        this.fullCutValueName = fullCutValueName;
    }

    public void setIsUsed(Integer isUsed) {
        this.isUsed = isUsed;
    }

    public void setOrderActFee(long orderActFee) {
        this.orderActFee = orderActFee;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }
}

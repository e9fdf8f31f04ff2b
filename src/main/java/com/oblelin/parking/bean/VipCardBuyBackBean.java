/*
 * Serializable result of a card purchase order: an order id plus three fee amounts held as longs.
 * All of them are set and read without checks.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

/**
 * 购卡订单返回信息
 */
public class VipCardBuyBackBean implements Serializable {

    /**
     * The three fees are independent fields, and nothing here ties actual fee to total minus
     * discount.
     */
    private long orderActFee;

    private long orderDicountFee;

    private String orderId;

    private long orderTotalFee;

    public long getOrderActFee() {
        return orderActFee;
    }

    public long getOrderDicountFee() {
        return orderDicountFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getOrderTotalFee() {
        return orderTotalFee;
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

    public void setOrderTotalFee(long orderTotalFee) {
        this.orderTotalFee = orderTotalFee;
    }
}

/*
 * Holds one invoice record: its number, order count, state, apply time, total fee, buyer title
 * fields, email and type codes. Values are stored exactly as given, and none of the codes in the
 * field comments is checked. A new instance holds 0 in every int and long field and null in every
 * String. Single records arrive through FaPiaoBeanResponse and pages of them through
 * FaPiaoBeanListResponse.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class FaPiaoBean implements Serializable {
    /**
     * invoiceNo : 12345645
     * orderNum : 1
     * invoiceState : 3
     * applyDate : 1532480400000
     * invoiceTotalFee : 13000
     * invoiceType : 1
     * invoiceKind : 专用发票
     * invoiceBigType : 1
     */

    private String invoiceNo;
    private int orderNum;
    /**
     * Code 0 (not yet invoiced) is also the int default, so a bean that never had this set reads
     * as not invoiced.
     */
    private int invoiceState; //发票状态（0,未开票，1已开票，2作废，3开票中，4已收票）
    /**
     * Kept as a raw long with no conversion here, so any formatting happens in the caller.
     */
    private long applyDate;
    private String buyEmail;
    private long invoiceTotalFee;
    /**
     * This field and buyName travel together as the invoice title. Nothing checks that both are
     * present.
     */
    private String buyTaxId; //平台发票抬头税号
    private String buyName; //平台发票抬头名称
    /**
     * The default 0 matches neither listed code, so an unset instance has no valid paper type.
     */
    private int invoiceType;//发票类型（1 专用，2普通）纸质发票
    /**
     * Free text that can restate invoiceType, as the sample's 专用发票 does alongside code 1. Nothing
     * keeps the two in agreement.
     */
    private String invoiceKind;
    /**
     * Like invoiceType, the default 0 falls outside the listed codes 1 and 2.
     */
    private int invoiceBigType;//发票大类型(1:纸质电子2:票据)

    public long getApplyDate() {
        return applyDate;
    }

    public String getBuyEmail() {
        return buyEmail;
    }

    public String getBuyName() {
        return buyName;
    }

    public String getBuyTaxId() {
        return buyTaxId;
    }

    public int getInvoiceBigType() {
        return invoiceBigType;
    }

    public String getInvoiceKind() {
        return invoiceKind;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public int getInvoiceState() {
        return invoiceState;
    }

    public long getInvoiceTotalFee() {
        return invoiceTotalFee;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setApplyDate(long applyDate) {
        this.applyDate = applyDate;
    }

    public void setBuyEmail(String buyEmail) {
        this.buyEmail = buyEmail;
    }

    public void setBuyName(String buyName) {
        this.buyName = buyName;
    }

    public void setBuyTaxId(String buyTaxId) {
        this.buyTaxId = buyTaxId;
    }

    public void setInvoiceBigType(int invoiceBigType) {
        this.invoiceBigType = invoiceBigType;
    }

    public void setInvoiceKind(String invoiceKind) {
        this.invoiceKind = invoiceKind;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setInvoiceState(int invoiceState) {
        this.invoiceState = invoiceState;
    }

    public void setInvoiceTotalFee(long invoiceTotalFee) {
        this.invoiceTotalFee = invoiceTotalFee;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}

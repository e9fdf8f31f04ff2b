/*
 * Mutable, Serializable record of a buyer's name, tax id, address, bank name, card number, phone
 * and email, plus an id and two int fields. Every member is a plain getter or setter with no
 * validation, so an instance holds exactly what was last set. TaiTouBeanResponse nests these
 * inside a BaseListBean, which is how a list of them reaches callers.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

/**
 * 发票抬头信息
 */
public class TaiTouBean implements Serializable {

    /**
     * Every String field starts as null and each setter accepts null, so readers must handle a
     * missing value for any of them.
     */
    private String buyAddress;

    private String buyBankName;

    private String buyCardNo;

    private String buyEmail;

    private String buyName;

    private String buyPhone;

    private String buyTaxId;

    /**
     * Held as an int rather than a boolean, and the class gives no meaning to particular values,
     * so any comparison belongs to callers.
     */
    private int defaultTitle;

    /**
     * An unset id reads as 0, since a primitive long cannot be null.
     */
    private long id;

    private int invoiceType;

    public String getBuyAddress() {
        return buyAddress;
    }

    public String getBuyBankName() {
        return buyBankName;
    }

    public String getBuyCardNo() {
        return buyCardNo;
    }

    public String getBuyEmail() {
        return buyEmail;
    }

    public String getBuyName() {
        return buyName;
    }

    public String getBuyPhone() {
        return buyPhone;
    }

    public String getBuyTaxId() {
        return buyTaxId;
    }

    public int getDefaultTitle() {
        return defaultTitle;
    }

    public long getId() {
        return id;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setBuyAddress(String buyAddress) {
        this.buyAddress = buyAddress;
    }

    public void setBuyBankName(String buyBankName) {
        this.buyBankName = buyBankName;
    }

    public void setBuyCardNo(String buyCardNo) {
        this.buyCardNo = buyCardNo;
    }

    public void setBuyEmail(String buyEmail) {
        this.buyEmail = buyEmail;
    }

    public void setBuyName(String buyName) {
        this.buyName = buyName;
    }

    public void setBuyPhone(String buyPhone) {
        this.buyPhone = buyPhone;
    }

    public void setBuyTaxId(String buyTaxId) {
        this.buyTaxId = buyTaxId;
    }

    public void setDefaultTitle(int defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }
}

/*
 * Describes one payment option: display text, a payMethod value, availability and default flags
 * held as text, and a payProductEnum value. All five fields are Strings, set once through the
 * constructor and changeable through setters.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class PayListBean implements Serializable {
    private String text;
    private String payMethod;
    /**
     * isCan and isDefault are Strings rather than booleans, so checks must compare text, and
     * either one may be null.
     */
    private String isCan;
    private String isDefault;
    /**
     * Despite the name it is a plain String, so any text is accepted; no enum is consulted here.
     */
    private String payProductEnum;

    /**
     * The only constructor takes text, payMethod, isCan, isDefault and payProductEnum in that
     * order. Because all five are Strings, swapped arguments still compile. With no no-arg
     * constructor, every instance needs all five values up front.
     */
    public PayListBean(String text, String payMethod, String isCan, String isDefault, String payProductEnum) {
        this.text = text;
        this.payMethod = payMethod;
        this.isCan = isCan;
        this.isDefault = isDefault;
        this.payProductEnum = payProductEnum;
    }

    public String getIsCan() {
        return isCan;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getPayProductEnum() {
        return payProductEnum;
    }

    public String getText() {
        return text;
    }

    public void setIsCan(String isCan) {
        this.isCan = isCan;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayProductEnum(String payProductEnum) {
        this.payProductEnum = payProductEnum;
    }

    public void setText(String text) {
        this.text = text;
    }
}

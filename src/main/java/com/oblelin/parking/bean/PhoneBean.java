package com.oblelin.parking.bean;

/**
 * The customer service phone number the server hands out.
 */
public class PhoneBean {
    private String customerPhone;

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }
}

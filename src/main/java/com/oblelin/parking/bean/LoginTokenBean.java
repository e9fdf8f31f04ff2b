/*
 * Holds a customer id and a token as a serializable pair with plain getters and setters. Neither
 * field is checked or defaulted, so both stay null until set.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class LoginTokenBean implements Serializable {
    private String custId;
    private String  token;

    public String getCustId() {
        return custId;
    }

    public String getToken() {
        return token;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

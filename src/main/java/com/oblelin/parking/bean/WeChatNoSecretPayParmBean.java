/*
 * Serializable holder of a single paramsMap value, kept as one String that is neither parsed nor
 * checked.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

/**
 * 微信免密签约信息
 */
public class WeChatNoSecretPayParmBean implements Serializable {

    private String paramsMap;

    public String getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(String paramsMap) {
        this.paramsMap = paramsMap;
    }
}

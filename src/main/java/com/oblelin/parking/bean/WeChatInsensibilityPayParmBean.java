/*
 * Serializable holder of one busiParams string, passed on as it is; nothing here parses or checks
 * it.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

/**
 * 微信无感支付签约参数
 */
public class WeChatInsensibilityPayParmBean implements Serializable {

    private String busiParams;

    public String getBusiParams() {
        return busiParams;
    }

    public void setBusiParams(String busiParams) {
        this.busiParams = busiParams;
    }
}

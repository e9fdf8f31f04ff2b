package com.oblelin.parking.bean;

/**
 * The WeChat appid and the state to send with a WeChat authorization request.
 */
public class WechatAuthoStateBean {
    private String appid;
    private String state;

    public String getAppid() {
        return appid;
    }

    public String getState() {
        return state;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setState(String state) {
        this.state = state;
    }
}

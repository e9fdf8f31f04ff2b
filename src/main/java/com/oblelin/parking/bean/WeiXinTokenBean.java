package com.oblelin.parking.bean;

/**
 * WeChat's answer to an access_token request: the token and its lifetime in seconds, or errcode
 * and errmsg when it failed.
 */
public class WeiXinTokenBean {
    private String access_token;
    private int expires_in;
    private int errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
}

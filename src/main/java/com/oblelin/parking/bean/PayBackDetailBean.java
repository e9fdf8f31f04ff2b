/*
 * Holds a tradeStatus string plus several payment-data strings: wxPayCredentialInfo,
 * payRedirectUrl, codeUrl and aliPayResInfo. Each is set independently, and nothing here picks
 * among them or requires that only one be filled. Readers must null-check whichever field their
 * payment path uses.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class PayBackDetailBean implements Serializable {

    /**
     * Free text; no set of status values is defined or checked here.
     */
    private String tradeStatus;
    private String wxPayCredentialInfo; // String类型
    /**
     * payRedirectUrl and codeUrl are kept verbatim, with no URL parsing or validation.
     */
    private String payRedirectUrl;
    private String codeUrl;
    private String aliPayResInfo;

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getWxPayCredentialInfo() {
        return wxPayCredentialInfo;
    }

    public String getPayRedirectUrl() {
        return payRedirectUrl;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setWxPayCredentialInfo(String wxPayCredentialInfo) {
        this.wxPayCredentialInfo = wxPayCredentialInfo;
    }

    public void setPayRedirectUrl(String payRedirectUrl) {
        this.payRedirectUrl = payRedirectUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public String getAliPayResInfo() {
        return aliPayResInfo;
    }

    public void setAliPayResInfo(String aliPayResInfo) {
        this.aliPayResInfo = aliPayResInfo;
    }
}

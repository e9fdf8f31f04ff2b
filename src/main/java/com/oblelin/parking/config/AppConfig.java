/*
 * Supplies the client's fixed endpoints and keys as static constants. The back-end host, the RSA
 * public key for request encryption and the WeChat API host each come from a JVM system property
 * when one is set, and otherwise from a built-in default. Every value is fixed when the class
 * first loads, so a property set after AppConfig is first touched changes nothing.
 */
package com.oblelin.parking.config;

import com.oblelin.parking.util.RsaUtil;

//客户端配置
public class AppConfig {
    // 调试模式
    public static final boolean debug = true;

    // 后台Host 地址（系统属性 parking.api.host 可指向别的服务器）
    public static final String host = System.getProperty("parking.api.host", "https://app.parking.example");

    // 请求加密用的RSA公钥（系统属性 parking.rsa.publicKey 可换成别的服务器的公钥）
    public static final String requestPublicKey = System.getProperty("parking.rsa.publicKey", RsaUtil.PUBLIC_KEY);

    // 微信接口地址（系统属性 wechat.api.host 可指向别的服务器）
    public static final String weixinApiHost = System.getProperty("wechat.api.host", "https://api.weixin.qq.com");

    // 协议内容h5链接
    public static final String agreementUrl = "http://clouds.parking.example/noticeuser/agreement.html";
    /**
     * Both agreement links are literal URLs, not built from host, so pointing parking.api.host
     * elsewhere does not move them.
     */
    public static final String appAgreementUrl = "http://clouds.parking.example/noticeuser/appagreement.html";

    // 后台API接口host 地址
    public static final String apiUrl = host + "/app/";

    // H5地址
    public static final String h5Url = host + "/H5/";
}

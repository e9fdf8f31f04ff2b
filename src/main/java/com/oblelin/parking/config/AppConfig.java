package com.oblelin.parking.config;

//客户端配置
public class AppConfig {
    // 调试模式
    public static final boolean debug = true;

    // 后台Host 地址
    public static final String host = "https://app.parking.example";

    // 协议内容h5链接
    public static final String agreementUrl = "http://clouds.parking.example/noticeuser/agreement.html";
    /**
     * Unlike apiUrl and h5Url, both agreement links are full strings and do not change with host.
     */
    public static final String appAgreementUrl = "http://clouds.parking.example/noticeuser/appagreement.html";

    // 后台API接口host 地址
    public static final String apiUrl = host + "/app/";

    // H5地址
    public static final String h5Url = host + "/H5/";
}

package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * API envelope carrying one WechatPayCheckInfoBean as its payload.
 */
public class WechatPayCheckInfoBeanResponse extends BaseApiResponse<WechatPayCheckInfoBean> {
}

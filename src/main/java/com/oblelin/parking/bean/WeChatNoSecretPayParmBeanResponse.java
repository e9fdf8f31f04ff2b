package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * API envelope carrying one WeChatNoSecretPayParmBean as its payload.
 */
public class WeChatNoSecretPayParmBeanResponse extends BaseApiResponse<WeChatNoSecretPayParmBean> {
}

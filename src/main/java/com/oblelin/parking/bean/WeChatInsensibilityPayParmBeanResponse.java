package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * API envelope carrying one WeChatInsensibilityPayParmBean as its payload.
 */
public class WeChatInsensibilityPayParmBeanResponse extends BaseApiResponse<WeChatInsensibilityPayParmBean> {
}

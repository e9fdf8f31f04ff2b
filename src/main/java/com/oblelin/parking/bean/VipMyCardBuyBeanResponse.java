package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * API envelope carrying a single VipCardBuyBean as its payload.
 */
public class VipMyCardBuyBeanResponse extends BaseApiResponse<VipCardBuyBean> {
}

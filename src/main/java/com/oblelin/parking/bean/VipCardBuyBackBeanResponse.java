package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * API envelope carrying one VipCardBuyBackBean order result as its payload.
 */
public class VipCardBuyBackBeanResponse extends BaseApiResponse<VipCardBuyBackBean> {
}

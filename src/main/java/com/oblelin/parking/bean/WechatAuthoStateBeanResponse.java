package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * API envelope carrying one WechatAuthoStateBean object as its payload.
 */
public class WechatAuthoStateBeanResponse extends BaseApiResponse<WechatAuthoStateBean> {
}

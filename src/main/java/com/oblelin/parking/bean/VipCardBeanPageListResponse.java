package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * API envelope whose payload is a BaseListBean of VipCardBean entries.
 */
public class VipCardBeanPageListResponse extends BaseApiResponse<BaseListBean<VipCardBean>> {
}

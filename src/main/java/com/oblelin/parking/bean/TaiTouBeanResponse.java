package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * Typed API envelope whose payload is a BaseListBean of TaiTouBean entries.
 */
public class TaiTouBeanResponse extends BaseApiResponse<BaseListBean<TaiTouBean>> {
}

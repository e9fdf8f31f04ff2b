package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * API envelope whose payload is a BaseListBean of ZhangDanBean entries.
 */
public class ZhangDanBeanListResponse extends BaseApiResponse<BaseListBean<ZhangDanBean>> {
}

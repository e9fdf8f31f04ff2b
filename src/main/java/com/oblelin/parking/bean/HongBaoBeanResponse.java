/*
 * Binds BaseApiResponse to a BaseListBean page of HongBaoBean cards.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class HongBaoBeanResponse extends BaseApiResponse<BaseListBean<HongBaoBean>> {
}

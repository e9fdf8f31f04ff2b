/*
 * Binds BaseApiResponse to a BaseListBean page of FaPiaoBean records.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class FaPiaoBeanListResponse extends BaseApiResponse<BaseListBean<FaPiaoBean>> {
}

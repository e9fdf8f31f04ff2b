/*
 * Binds BaseApiResponse to a BaseListBean page of FaPiaoOderBean orders.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class FaPiaoOrderBeanListResponse extends BaseApiResponse<BaseListBean<FaPiaoOderBean>> {
}

/*
 * Binds the API response payload to a paged BaseListBean of ParkingBean.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class ParkingBeanPageListResponse extends BaseApiResponse<BaseListBean<ParkingBean>> {
}

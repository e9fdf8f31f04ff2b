/*
 * Binds the API response payload to a paged BaseListBean of ParkingRecordBean.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class ParkingRecordBeanListResponse extends BaseApiResponse<BaseListBean<ParkingRecordBean>> {
}

/*
 * Binds the API response payload to a single ParkingRecordBean record.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class ParkingRecordBeanResponse  extends BaseApiResponse<ParkingRecordBean> {
}

/*
 * Binds the API response payload to a single ParkingBean.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class ParkingBeanResponse extends BaseApiResponse<ParkingBean> {
}

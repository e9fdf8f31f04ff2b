/*
 * Binds the API response payload to a plain ArrayList of ParkingBean.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

import java.util.ArrayList;

public class ParkingBeanListResponse extends BaseApiResponse<ArrayList<ParkingBean>> {
}

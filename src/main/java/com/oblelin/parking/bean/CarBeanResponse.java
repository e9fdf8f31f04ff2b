/*
 * Binds BaseApiResponse to a list of CarBean entries.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

import java.util.ArrayList;

public class CarBeanResponse extends BaseApiResponse<ArrayList<CarBean>> {
}

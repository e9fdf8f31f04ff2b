/*
 * Binds BaseApiResponse to a list of ChongZhiMoneyBean options.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

import java.util.ArrayList;

public class ChongZhiMoneyBeanResponse extends BaseApiResponse<ArrayList<ChongZhiMoneyBean>> {
}

/*
 * Binds the API response payload to an ArrayList of PayListBean options.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

import java.util.ArrayList;

public class PayListBeanResponse extends BaseApiResponse<ArrayList<PayListBean>> {
}

/*
 * Binds the API response payload to a single PayBackBean.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class PayBackBeanResponse extends BaseApiResponse<PayBackBean> {
}

/*
 * Binds the API response payload to a single SubmitPayBean result.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class SubmitPayBeanResponse extends BaseApiResponse<SubmitPayBean> {
}

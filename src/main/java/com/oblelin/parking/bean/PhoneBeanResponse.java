/*
 * Binds the API response payload to a single PhoneBean value.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class PhoneBeanResponse extends BaseApiResponse<PhoneBean> {
}

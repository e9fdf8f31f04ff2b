/*
 * Binds the API response payload to a single String value.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class StringResponse extends BaseApiResponse<String> {
}

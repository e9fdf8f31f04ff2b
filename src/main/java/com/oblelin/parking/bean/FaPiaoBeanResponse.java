/*
 * Binds BaseApiResponse to a single FaPiaoBean record.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class FaPiaoBeanResponse extends BaseApiResponse<FaPiaoBean> {
}

/*
 * Binds BaseApiResponse to an AcctInfoBean payload as one concrete, non-generic type.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class AcctInfoBeanResponse extends BaseApiResponse<AcctInfoBean> {
}

/*
 * Binds the generic API response wrapper to a LoginTokenBean payload, and the type argument stays
 * recorded in the generic superclass.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class LoginTokenBeanResponse extends BaseApiResponse<LoginTokenBean> {


}

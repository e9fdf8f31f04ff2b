/*
 * Binds BaseApiResponse to an AllPayBean payload as one concrete type.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class AllPayBeanResponse extends BaseApiResponse<AllPayBean> {
}

/*
 * Binds the API response payload to a BaseListBean of MyVipCardBean, so the paged card list type
 * stays in the generic superclass.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

public class MyVipCardBeanPageListResponse extends BaseApiResponse<BaseListBean<MyVipCardBean>> {
}

package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * API envelope carrying a single LoginInfo object as its payload.
 */
public class UserInfoBeanResponse extends BaseApiResponse<LoginInfo> {
}

package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

/**
 * API envelope carrying a single VersionBean object as its payload.
 */
public class VersionResponse extends BaseApiResponse<VersionBean> {
}

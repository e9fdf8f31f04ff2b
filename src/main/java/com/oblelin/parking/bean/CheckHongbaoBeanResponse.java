/*
 * Binds BaseApiResponse to a plain, unpaged list of HongBaoBean entries.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

import java.util.ArrayList;

public class CheckHongbaoBeanResponse extends BaseApiResponse<ArrayList<HongBaoBean>> {
}

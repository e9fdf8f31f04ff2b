/*
 * Binds BaseApiResponse to a list of FeedTypeBean entries.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

import java.util.ArrayList;

public class FeedTypeListBeanResponse extends BaseApiResponse<ArrayList<FeedTypeBean>> {
}

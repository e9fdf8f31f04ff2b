package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

import java.util.ArrayList;

/**
 * API envelope whose payload is an ArrayList of KeyValueBean entries.
 */
public class ZhangDanDetailBeanResponse extends BaseApiResponse<ArrayList<KeyValueBean>> {
}

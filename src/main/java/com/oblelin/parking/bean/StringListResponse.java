/*
 * Binds the API response payload to an ArrayList of String values.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

import java.util.ArrayList;

public class StringListResponse extends BaseApiResponse<ArrayList<String>> {
}

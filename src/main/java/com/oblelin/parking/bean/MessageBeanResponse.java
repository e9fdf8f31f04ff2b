/*
 * Fixes the generic API response payload to an ArrayList of MessageBean, kept in the generic
 * superclass.
 */
package com.oblelin.parking.bean;

import com.oblelin.parking.net.base.BaseApiResponse;

import java.util.ArrayList;

public class MessageBeanResponse extends BaseApiResponse<ArrayList<MessageBean>> {
}

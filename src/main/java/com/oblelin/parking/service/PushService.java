/*
 * Uses the JPush common service unchanged; all behaviour is inherited from JCommonService.
 */
package com.oblelin.parking.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}

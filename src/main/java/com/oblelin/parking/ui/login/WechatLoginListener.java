/*
 * Lets a host screen start WeChat login when a fragment asks.
 */
package com.oblelin.parking.ui.login;

public interface WechatLoginListener {
    public void onWechatLogin();
}

/*
 * Base callback with empty network-change hooks, so subclasses override only the ones they need.
 */
package com.oblelin.parking.utils.netstate;

public class NetStateListener {

    public void onNetStateChanged() {
    }

    public void onNetTypeChanged(TANetWorkUtil.netType pNetType) {
    }
}

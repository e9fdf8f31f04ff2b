// Stand-in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location), which is
// not served: the callback a LocationClient hands each location fix to, on the main thread.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** Receives one location fix. */
    public abstract void onReceiveLocation(BDLocation location);
}

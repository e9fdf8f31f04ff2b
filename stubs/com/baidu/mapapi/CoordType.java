// Stand-in for the Baidu map SDK's CoordType (com.baidu.mapapi), which is not served: the
// coordinate systems the SDK's LatLng values may be given in.
package com.baidu.mapapi;

public enum CoordType {
    /** Baidu's own offset lat/lng. */
    BD09LL,
    /** The national (Mars) offset lat/lng. */
    GCJ02
}

// Stand-in for the Baidu route search's BikingRouteResult (com.baidu.mapapi.search.route), which is
// not served: the answer to a biking route search. The project never asks for one (it only
// appears in OnGetRoutePlanResultListener), so it carries nothing.
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}

// Stand-in for the Baidu route search's DrivingRouteResult (com.baidu.mapapi.search.route), which
// is not served: the answer to a driving route search, its route lines (null when none was found).
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRouteResult {
    private List<DrivingRouteLine> routeLines;

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }

    public void setRouteLines(List<DrivingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }
}

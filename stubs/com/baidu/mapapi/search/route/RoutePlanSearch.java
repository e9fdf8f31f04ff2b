// Stand-in for the Baidu route search's RoutePlanSearch (com.baidu.mapapi.search.route), which is
// not served and asks Baidu's servers. drivingSearch answers, on the main thread, with a straight
// route from the start node to the end node: one DrivingRouteLine whose starting and terminal
// nodes and single step hold the two points, its distance the great-circle (haversine) distance
// and its duration that distance driven at 30 km/h. A node without a location gets an answer
// without route lines. destroy() drops answers not yet delivered.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private static final double EARTH_RADIUS_M = 6371008.8;
    /** Driving speed used for durations: 30 km/h, in metres per second. */
    private static final double DRIVING_SPEED_MPS = 30_000.0 / 3600.0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Starts a driving route search; returns whether it was started. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.mFrom == null || option.mTo == null) {
            throw new IllegalArgumentException("route plan option, origin or destination can not be null");
        }
        if (destroyed || listener == null) {
            return false;
        }
        final DrivingRouteResult result = planStraightRoute(option.mFrom.getLocation(), option.mTo.getLocation());
        mainHandler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static DrivingRouteResult planStraightRoute(LatLng from, LatLng to) {
        DrivingRouteResult result = new DrivingRouteResult();
        if (from == null || to == null) {
            return result; // no route lines: nothing found
        }
        int distance = (int) Math.round(haversine(from, to));
        int duration = (int) Math.round(distance / DRIVING_SPEED_MPS);

        RouteNode start = RouteNode.location(from);
        RouteNode end = RouteNode.location(to);

        DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
        step.setEntrance(start);
        step.setExit(end);
        List<LatLng> wayPoints = new ArrayList<>();
        wayPoints.add(from);
        wayPoints.add(to);
        step.setWayPoints(wayPoints);
        step.setDistance(distance);
        step.setDuration(duration);
        step.setInstructions("直行" + distance + "米到达终点");

        DrivingRouteLine line = new DrivingRouteLine();
        line.setStarting(start);
        line.setTerminal(end);
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        steps.add(step);
        line.setSteps(steps);
        line.setDistance(distance);
        line.setDuration(duration);

        result.setRouteLines(new ArrayList<>(Collections.singletonList(line)));
        return result;
    }

    /** Great-circle distance in metres. */
    private static double haversine(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}

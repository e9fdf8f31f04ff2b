// Stand-in for the Baidu route search's DrivingRouteLine (com.baidu.mapapi.search.route), which
// is not served: one driving route, with its starting and terminal nodes, its steps (each with
// entrance, exit and way points), and its distance (metres) and duration (seconds).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine {
    private RouteNode starting;
    private RouteNode terminal;
    private List<DrivingStep> steps = new ArrayList<>();
    private int distance;
    private int duration;

    public RouteNode getStarting() { return starting; }
    public void setStarting(RouteNode starting) { this.starting = starting; }

    public RouteNode getTerminal() { return terminal; }
    public void setTerminal(RouteNode terminal) { this.terminal = terminal; }

    public List<DrivingStep> getAllStep() { return steps; }
    public void setSteps(List<DrivingStep> steps) { this.steps = steps; }

    public void setDistance(int distance) { this.distance = distance; }

    public void setDuration(int duration) { this.duration = duration; }

    /** One leg of a driving route. */
    public static class DrivingStep {
        private RouteNode entrance;
        private RouteNode exit;
        private List<LatLng> wayPoints = new ArrayList<>();
        private int distance;
        private int duration;
        private String instructions;

        public void setEntrance(RouteNode entrance) { this.entrance = entrance; }

        public void setExit(RouteNode exit) { this.exit = exit; }

        /** The points the step's line passes through, entrance to exit. */
        public List<LatLng> getWayPoints() { return wayPoints; }
        public void setWayPoints(List<LatLng> wayPoints) { this.wayPoints = wayPoints; }

        public void setDistance(int distance) { this.distance = distance; }

        public void setDuration(int duration) { this.duration = duration; }

        public void setInstructions(String instructions) { this.instructions = instructions; }
    }
}

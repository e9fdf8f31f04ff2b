// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), which is not served (the real
// one drives a native renderer). It keeps what is put on it: overlays and markers made from their
// options (getMarkers() lists the markers, getOverlays() all of them, clear() takes them off), the camera (setMapStatus /
// animateMapStatus apply the update at once), map type, traffic layer flag and the my-location
// layer's data and configuration. It calls the map-loaded callback (on the main thread) once its
// MapView is attached to a window, and the marker click listener when performMarkerClick(marker)
// is called, which stands for a tap on the marker.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click is consumed. */
        boolean onMarkerClick(Marker marker);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;
    private boolean loaded;

    BaiduMap() {
    }

    // ---- overlays ----

    /** Puts a new overlay made from the options on the map and returns it (a Marker for MarkerOptions). */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> optionsList) {
        List<Overlay> added = new ArrayList<>();
        if (optionsList != null) {
            for (OverlayOptions options : optionsList) {
                Overlay overlay = addOverlay(options);
                if (overlay != null) {
                    added.add(overlay);
                }
            }
        }
        return added;
    }

    /** Takes every overlay off the map. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    /** (Stand-in addition) the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** (Stand-in addition) everything on the map (markers, lines), in the order it was added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    // ---- camera ----

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            MapStatus next = update.applyTo(mapStatus);
            mapStatus = new MapStatus(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        }
    }

    /** There is no animation here: the camera ends where the update puts it, at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    // ---- layers and settings ----

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        if (configuration != null) {
            this.myLocationConfiguration = configuration;
        }
    }

    /** Keeps the user's position. */
    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    // ---- listeners ----

    /** The callback runs once the map has loaded (right away, on the main thread, if it already has). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
        if (loaded && callback != null) {
            mainHandler.post(() -> {
                if (mapLoadedCallback == callback) {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * (Stand-in addition) a tap on the marker: hands it to the marker click listener. Returns what
     * the listener returns; false when there is no listener or the marker is not on this map.
     */
    public boolean performMarkerClick(Marker marker) {
        if (marker == null || marker.map != this || markerClickListener == null) {
            return false;
        }
        return markerClickListener.onMarkerClick(marker);
    }

    /** Whether the map has loaded (its MapView has been attached to a window). */
    public boolean isLoaded() {
        return loaded;
    }

    /** Called by the MapView when it is first shown. */
    void onLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        OnMapLoadedCallback callback = mapLoadedCallback;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }
}

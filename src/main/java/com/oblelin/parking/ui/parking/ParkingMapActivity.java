/*
 * Shows one parking lot on a Baidu map with the device's position and compass heading, and plans a
 * driving route to the lot, which arrives as the "parkingDetail" extra. onCreate sets up the map
 * and registers the orientation sensor. It seeds the position from the application's last location
 * and makes this activity the application's location callback. The first onReceiveLocation fix
 * centres the map and starts a driving search. routeListener then draws the first route, or a
 * marker at the lot when none comes back. Location and sensor updates share the latitude,
 * longitude, accuracy and direction fields, so each rebuilds the location dot from the latest of
 * both.
 */
package com.oblelin.parking.ui.parking;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.ParkingBean;
import com.oblelin.parking.common.MapNavigator;
import com.oblelin.parking.util.map.RouteOverlay;
import com.oblelin.parking.ui.uitools.VerticalSelectionDialog;

import java.util.ArrayList;

public class ParkingMapActivity extends Activity implements MyApplication.LocationCallback, SensorEventListener, View.OnClickListener {
    private MapView mapView = null;
    //显示地图
    private BaiduMap baiduMap;
    private SensorManager sensorManager;
    /**
     * Last raw sensor reading; each new reading is compared against it to ignore small turns.
     */
    private Double lastDirection = 0.0;
    /**
     * Whole-degree heading put into every MyLocationData built here.
     */
    private int direction = 0;
    /**
     * Latitude, longitude and accuracy of the last known fix; onSensorChanged reuses them when it
     * redraws the heading.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private float accuracy;
    /**
     * False until the first fix; it makes centring and the route search happen once.
     */
    private boolean located;
    /**
     * Null until the application has a location or a fix arrives; the recentre button checks it
     * before moving the map.
     */
    private MyLocationData locationData = null;
    private ParkingBean parking;
    private RoutePlanSearch routeSearch;
    /**
     * Kept so onDestroy can recycle the marker bitmap.
     */
    private BitmapDescriptor markerIcon;
    private TextView trafficButton;

    /**
     * Registered in onCreate but does nothing on load.
     */
    BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
        }
    };

    /**
     * Only driving results are handled, since only drivingSearch is issued.
     */
    OnGetRoutePlanResultListener routeListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            RouteOverlay routeOverlay = new RouteOverlay(baiduMap);
            //获取路径规划数据,(以返回的第一条数据为例)
            if (drivingRouteResult != null && drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() > 0) {
                routeOverlay.setData(drivingRouteResult.getRouteLines().get(0));
                //为地图添加Overlay
                routeOverlay.addToMap();
                //缩放地图，使所有的Overlay都在合适的视野内
                routeOverlay.zoomToSpan();
            } else {
                // With no route returned, the lot is still shown as a marker so the user sees
                // where it is.
                showDestinationMarker();

            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };

    /**
     * Animates to locationData at zoom 15; callers must make sure locationData is non-null.
     */
    private void moveToCurrentLocation() {
        LatLng ll = new LatLng(locationData.latitude,
                locationData.longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(15.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.activity_parking_map_go:
                // Uses geoLatId as latitude and geoLonId as longitude, the same order used for the
                // route end and the marker.
                if (parking != null) showNaviChooser(parking.getGeoLatId(),
                        parking.getGeoLonId(), parking.getPlAddress());
                break;
            case R.id.activity_parking_map_lukuang:
                Drawable trafficDrawable;
                // Toggles the traffic layer and swaps the button's top icon to match the new
                // state.
                if (!baiduMap.isTrafficEnabled()) {
                    trafficDrawable = getResources().getDrawable(R.mipmap.map_lukuang);
                    baiduMap.setTrafficEnabled(true);
                } else {
                    trafficDrawable = getResources().getDrawable(R.mipmap.lukuan_no);
                    baiduMap.setTrafficEnabled(false);
                }
                trafficButton.setCompoundDrawablesWithIntrinsicBounds(null, trafficDrawable, null, null);
                break;
            case R.id.activity_parking_map_gome:
                if (locationData != null) {
                    moveToCurrentLocation();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_map);
        initViews();
        // Read after initViews, so the views exist; the route end and the marker both rely on it.
        parking = (ParkingBean) getIntent().getSerializableExtra("parkingDetail");

        //获取地图控件引用
        baiduMap = mapView.getMap();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Orientation readings at UI rate drive the heading arrow through onSensorChanged.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        //设置普通类型地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //将百度图标移到左上角
        mapView.setLogoPosition(LogoPosition.logoPostionleftTop);
        //隐藏缩放控件
        mapView.showZoomControls(false);
        BitmapDescriptor mCurrentMarker = null;
        // A null custom marker keeps the default location icon; NORMAL mode does not follow the
        // user, and true enables the heading arrow.
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        // Seeding from the application's stored location shows the dot and enables recentring
        // before the first fix arrives.
        locationData = MyApplication.getInstance().locationData;
        if (locationData != null) {
            latitude = locationData.latitude;
            longitude = locationData.longitude;
            accuracy = locationData.accuracy;
            baiduMap.setMyLocationData(locationData);
            moveToCurrentLocation();
        }
        baiduMap.setMyLocationEnabled(true);
        ((MyApplication) getApplication()).setLocationCallback(this);
        //地图初始化的回调
        baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
        routeSearch = RoutePlanSearch.newInstance();
        // The listener must be set before onReceiveLocation issues drivingSearch.
        routeSearch.setOnGetRoutePlanResultListener(routeListener);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (markerIcon != null) {
            markerIcon.recycle();
        }
        // Releases the route search, clears the overlays and stops sensor updates. It then
        // detaches from the application so no location is delivered here, and destroys the map
        // view last.
        routeSearch.destroy();
        //清空地图
        baiduMap.clear();
        //注销方向的sensorEventLister事件
        sensorManager.unregisterListener(this);
        MyApplication.getInstance().setLocationCallback(null);
        //关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the MapView.
        mapView.onPause();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Ignores null fixes and any call that comes before the map is set.
        if (bdLocation == null || baiduMap == null) {
            return;
        }

        if (bdLocation != null) {
            //定位数据
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            accuracy = bdLocation.getRadius();
            locationData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    //设置方向
                    .direction(direction)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locationData);

            // Only the first fix centres the map and requests a route; later fixes just move the
            // dot.
            if (!located) {
                located = true;
                moveToCurrentLocation();
                LatLng startLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // The route runs from this fix to the lot's coordinates.
                LatLng endLatLng = new LatLng(parking.getGeoLatId(), parking.getGeoLonId());

                PlanNode startNode = PlanNode.withLocation(startLatLng);
                PlanNode endNode = PlanNode.withLocation(endLatLng);
                DrivingRoutePlanOption options = new DrivingRoutePlanOption()
                        .from(startNode)
                        .to(endNode);
                routeSearch.drivingSearch(options);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the MapView.
        mapView.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //旋转角度变化超过1度时才更新方向

        if (Math.abs(event.values[0] - lastDirection) > 1) {
            // A reading changes direction only when it differs from the previous reading by more
            // than 1 degree. From 90.0, a reading of 90.6 is ignored and 91.5 sets direction to
            // 91. Because lastDirection is updated on every event, a slow drift under 1 degree per
            // event never redraws.
            direction = (int) event.values[0];
            // Uses the last saved position: the application's last known location before the
            // first fix, or 0.0, 0.0 if none was known.
            locationData = new MyLocationData.Builder()
                    .accuracy(accuracy)
                    //设置方向
                    .direction(direction)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            baiduMap.setMyLocationData(locationData);
        }

        // Updated on every event, even those filtered out above.
        lastDirection = (double) event.values[0];
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void initViews() {
        mapView = findViewById(R.id.bmapView);
        trafficButton = findViewById(R.id.activity_parking_map_lukuang);
        // Hides the right title text and sets a fixed title; back and the three map buttons all go
        // to onClick.
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText("位置信息");
        findViewById(R.id.title_back).setOnClickListener(this);

        trafficButton.setOnClickListener(this);
        findViewById(R.id.activity_parking_map_gome).setOnClickListener(this);
        findViewById(R.id.activity_parking_map_go).setOnClickListener(this);
    }

    private void showDestinationMarker() {
        // Places the lot marker and zooms out to 12, wider than the 15 used for the user's
        // position.
        LatLng ll = new LatLng(parking.getGeoLatId(),
                parking.getGeoLonId());
        markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka);
        MarkerOptions option = new MarkerOptions()
                .position(ll)
                .icon(markerIcon)
                .perspective(true);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 显示选择跳转APP窗口
     */
    private void showNaviChooser(final double lat, final double lng, final String address) {
        // Offers two map apps by label. Only the exact "百度地图" label opens Baidu navigation and any
        // other choice opens Amap, with the coordinates passed as decimal strings.
        final VerticalSelectionDialog dialog = new VerticalSelectionDialog(this);
        ArrayList<String> list = new ArrayList<>();
        list.add("百度地图");
        list.add("高德地图");
        dialog.setItems(list);
        dialog.setListener(new VerticalSelectionDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String name) {
                if ("百度地图".equals(name)) {
                    MapNavigator.navigateBaidu(ParkingMapActivity.this, "" + lat, "" + lng, address);
                } else {
                    MapNavigator.navigateAmap(ParkingMapActivity.this, "" + lat, "" + lng, address);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

/*
 * Shows nearby parking lots on a map around the user's position. Location fixes from the
 * application callback and orientation sensor readings both rebuild the same my-location data
 * drawn on the map. Once the map has loaded, lots near the current or saved position are fetched
 * and drawn as colour-coded markers, and each marker carries its lot bean in a bundle. Tapping a
 * marker enlarges it and loads that lot's detail into the info panel. The panel's buttons then
 * open route or detail screens for the lot that was shown last.
 */
package com.oblelin.parking.ui.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LocationPrefs;
import com.oblelin.parking.request.ParkingLotByGeoRequest;
import com.oblelin.parking.request.ParkingLotGeoInfoRequest;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.bean.ParkingBean;
import com.oblelin.parking.bean.ParkingBeanListResponse;
import com.oblelin.parking.bean.ParkingBeanResponse;
import com.oblelin.parking.util.FileUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.main.MainTabController;
import com.oblelin.parking.ui.parking.ParkingDetailActivity;
import com.oblelin.parking.ui.parking.ParkingListActivity;
import com.oblelin.parking.ui.parking.ParkingMapActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NearbyFragment extends BaseHttpFragment implements MyApplication.LocationCallback, SensorEventListener, View.OnClickListener {

    /**
     * Holds only the most recently built marker descriptor, because every rendering overwrites it.
     * onDestroy recycles whatever it holds at that point.
     */
    private BitmapDescriptor markerIcon;

    private MapView mapView = null;
    private BaiduMap baiduMap = null;

    // 方向传感器
    private SensorManager sensorManager;
    /**
     * The heading from the previous sensor event. The next event compares against it to skip
     * changes of one degree or less.
     */
    private Double lastSensorValue = 0.0;
    /**
     * The latest heading in whole degrees and the latest fix are kept apart so that sensor updates
     * can rebuild the location data without waiting for a new fix.
     */
    private int bearing = 0;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private float accuracy;
    // 我的位置信息
    private MyLocationData myLocation = null;
    // 停车点列表
    private ArrayList<ParkingBean> parkingList = new ArrayList<ParkingBean>();

    /**
     * Locale.US fixes the decimal separator to a dot, so showParkingInfo can parse the formatted
     * text back with Double.valueOf. With a comma separator, that parse would throw.
     */
    DecimalFormat distanceFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first: it takes mapView from rootView, which onCreateView inflated,
        // and getMap below needs mapView.
        initViews();
        baiduMap = mapView.getMap();

        sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        // Orientation readings arrive at UI rate from here on; onDestroy unregisters this
        // listener.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        // 设置地图样式为标准模式
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 设置logo位置为左上角
        mapView.setLogoPosition(LogoPosition.logoPostionleftTop);
        // 显示我的位置
        baiduMap.setMyLocationConfiguration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // 定位
        ((MyApplication) getActivity().getApplication()).setLocationCallback(this);
        // The callback is registered before the cached fix is read, so a fix arriving later still
        // reaches onReceiveLocation. A cached fix centres the map at once, but locationReceived
        // stays false, so the first live fix centres it again.
        this.myLocation = MyApplication.getInstance().locationData;
        if (this.myLocation != null) {
            this.latitude = this.myLocation.latitude;
            this.longitude = this.myLocation.longitude;
            this.accuracy = this.myLocation.accuracy;
            baiduMap.setMyLocationData(this.myLocation);
            moveMapToMyLocation();
        }
        baiduMap.setMyLocationEnabled(true);

        // Nearby lots are fetched only after the map reports it has loaded, through
        // mapLoadedCallback.
        baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
        baiduMap.setOnMarkerClickListener(markerClickListener);

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes are dropped while there is no map, and onDestroy clears this callback.
        if (location == null || baiduMap == null) {
            return;
        }

        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getRadius();

        // Combines the new position with the current sensor bearing, so the arrow keeps its
        // direction across fixes.
        this.myLocation = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(this.bearing)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(this.myLocation);

        // Only the first live fix moves the camera. Later fixes move just the location dot and
        // leave the map where the user panned it.
        if (!this.locationReceived) {
            this.locationReceived = true;
            moveMapToMyLocation();
        }
    }

    private void addParkingMarkers() {
        // All overlays are removed before redrawing, so a new list replaces the old markers
        // instead of adding to them.
        baiduMap.clear();

        List<OverlayOptions> overlayOptionsList = new ArrayList<OverlayOptions>();
        for (int i = 0; i < this.parkingList.size(); i++) {
            //mark携带的信息
            Bundle extraBundle = new Bundle();
            // The lot bean travels inside the marker under the key parkingDetail, and
            // markerClickListener reads it back with the same key.
            extraBundle.putSerializable("parkingDetail", this.parkingList.get(i));

            LatLng location = new LatLng(this.parkingList.get(i).getGeoLatId(), this.parkingList.get(i)
                    .getGeoLonId());
            View markerLyaout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.laout_mymark, null);
            TextView positionV = (TextView) markerLyaout.findViewById(R.id.mark_tv);
            ImageView markerIcon = (ImageView) markerLyaout.findViewById(R.id.mark_iv);
            // Every marker starts unselected: a small coloured pin with its count text hidden.
            updateMarkerIcon(this.parkingList.get(i), false, positionV, markerIcon);

            // The layout is turned into the marker bitmap here, so the pin style set just above is
            // fixed into this marker's icon.
            this.markerIcon = BitmapDescriptorFactory.fromBitmap(FileUtils.toBitmap(markerLyaout));
            overlayOptionsList.add(new MarkerOptions().position(location).icon(this.markerIcon).perspective(true)
                    .extraInfo(extraBundle));
        }
        // All markers are added to the map in one batch.
        baiduMap.addOverlays(overlayOptionsList);
    }

    private void moveMapToMyLocation() {
        // Callers must make sure myLocation is not null. The map animates to zoom 15, centred on
        // that fix.
        LatLng center = new LatLng(this.myLocation.latitude, this.myLocation.longitude);
        // 设置中心点到自己的位置
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(center).zoom(15.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            // Runs the first lot query once the map is ready, using whatever position is known at
            // that moment.
            loadNearbyParkings();
        }
    };

    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker mark) {
            // One scratch layout is inflated per tap and restyled for each icon below. Each bitmap
            // is taken right after its updateMarkerIcon call, so it reflects only the style set
            // just before it.
            View markerLyaout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.laout_mymark, null);
            TextView positionV = (TextView) markerLyaout.findViewById(R.id.mark_tv);
            ImageView markerIcon = (ImageView) markerLyaout.findViewById(R.id.mark_iv);

            Bundle extraInfo = mark.getExtraInfo();
            ParkingBean parkingDetail = (ParkingBean) extraInfo.getSerializable("parkingDetail");
            // There are three cases. The same lot tapped again toggles the panel and the pin size.
            // A different lot shrinks the previous pin, enlarges the new one and shows the panel.
            // The very first tap enlarges the pin and shows the panel. Lots are matched by
            // getPlNo, not by marker identity.
            if (NearbyFragment.this.lastMarker != null) {
                ParkingBean lastMarkerDetail = (ParkingBean) NearbyFragment.this.lastMarker.getExtraInfo().getSerializable(
                        "parkingDetail");
                if (TextUtils.equals(parkingDetail.getPlNo(), lastMarkerDetail.getPlNo())) {
                    // Hiding the panel only shrinks the pin, without any request; showing it again
                    // fetches the lot detail again.
                    if (NearbyFragment.this.parkingInfoLayout.getVisibility() == View.VISIBLE) {
                        NearbyFragment.this.parkingInfoLayout.setVisibility(View.GONE);
                        updateMarkerIcon(parkingDetail, false, positionV, markerIcon);
                    } else {
                        NearbyFragment.this.parkingInfoLayout.setVisibility(View.VISIBLE);
                        updateMarkerIcon(parkingDetail, true, positionV, markerIcon);
                        loadParkingDetail(parkingDetail.getPlNo());
                    }
                    NearbyFragment.this.markerIcon = BitmapDescriptorFactory.fromBitmap(FileUtils
                            .toBitmap(markerLyaout));
                    mark.setIcon(NearbyFragment.this.markerIcon);
                } else {
                    // The previous marker is redrawn unselected before the same layout is restyled
                    // for the new selection.
                    updateMarkerIcon(lastMarkerDetail, false, positionV, markerIcon);
                    NearbyFragment.this.markerIcon = BitmapDescriptorFactory.fromBitmap(FileUtils
                            .toBitmap(markerLyaout));
                    NearbyFragment.this.lastMarker.setIcon(NearbyFragment.this.markerIcon);

                    NearbyFragment.this.parkingInfoLayout.setVisibility(View.VISIBLE);
                    updateMarkerIcon(parkingDetail, true, positionV, markerIcon);
                    NearbyFragment.this.markerIcon = BitmapDescriptorFactory.fromBitmap(FileUtils
                            .toBitmap(markerLyaout));
                    mark.setIcon(NearbyFragment.this.markerIcon);
                    loadParkingDetail(parkingDetail.getPlNo());
                }
            } else {
                NearbyFragment.this.parkingInfoLayout.setVisibility(View.VISIBLE);
                updateMarkerIcon(parkingDetail, true, positionV, markerIcon);
                NearbyFragment.this.markerIcon = BitmapDescriptorFactory.fromBitmap(FileUtils.toBitmap(markerLyaout));
                mark.setIcon(NearbyFragment.this.markerIcon);

                loadParkingDetail(parkingDetail.getPlNo());
            }

            // Kept for the comparison on the next tap.
            NearbyFragment.this.lastMarker = mark;

            // Returning true marks the tap as handled by this listener.
            return true;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // mainHost is set only when the host activity implements MainTabController; otherwise it
        // is null.
        if (activity instanceof MainTabController) {
            mainHost = (MainTabController) activity;
        } else {
            mainHost = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // rootView must be set here before onActivityCreated calls initViews, which reads its
        // children.
        this.rootView = inflater.inflate(R.layout.fragment_fujin, null);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Teardown order: release the last marker descriptor and the overlays, stop the sensor and
        // location callbacks so they no longer touch the map, turn off the location layer, then
        // destroy the MapView and drop the reference.
        if (this.markerIcon != null) {
            this.markerIcon.recycle();
        }
        baiduMap.clear();
        // 取消方向传感器监听
        sensorManager.unregisterListener(this);
        MyApplication.getInstance().setLocationCallback(null);
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);

        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isAdded()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fragment's pause is forwarded to the MapView, and onResume forwards resume the same
        // way.
        mapView.onPause();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Set by the first live fix, which stops later fixes from re-centring the camera.
     */
    private boolean locationReceived;

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
        if (isAdded()) {
            mapView.onResume();
        }

    }

    // 监听手机方向改变
    @Override
    public void onSensorChanged(SensorEvent event) {
        // For an orientation sensor event, values[0] is the azimuth in degrees.
        double value = event.values[0];

        // Only a change of more than one degree from the previous event redraws the arrow.
        // Starting from 90.0, a reading of 90.8 is skipped. A following 92.0 differs by 1.2 from
        // 90.8, so the bearing becomes 92.
        if (Math.abs((value - this.lastSensorValue)) > 1.0) {
            this.bearing = (int) value;
            this.myLocation = new MyLocationData.Builder()
                    .accuracy(this.accuracy).direction(this.bearing)
                    .latitude(this.latitude)
                    .longitude(this.longitude).build();
            baiduMap.setMyLocationData(this.myLocation);
        }
        // Stored on every event, skipped ones included, so each comparison is against the reading
        // just before it.
        this.lastSensorValue = value;
    }

    private void loadParkingDetail(String parkingId) {
        ParkingLotGeoInfoRequest request = new ParkingLotGeoInfoRequest(activity);
        // The current fix is the distance origin; without one, the position saved in LocationPrefs
        // is used. Longitude is passed before latitude.
        if (this.myLocation != null) {
            request.queryGeoInfo(this, parkingId, this.myLocation.longitude, this.myLocation.latitude);
        } else {
            request.queryGeoInfo(this, parkingId, LocationPrefs.getInstance(activity).getLongitude(), LocationPrefs.getInstance(activity).getLatitude());
        }
        // A non-cancelable loading dialog covers the request from onStart to onFinish. On success
        // the lot fills the info panel; on error the server message is shown as a toast through
        // the application context.
        request.submit(new ResponseCallback<ParkingBeanResponse>(activity) {

            @Override
            public void onStart() {
                super.onStart();
                NearbyFragment.this.loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                NearbyFragment.this.loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(ParkingBeanResponse data) {
                super.onSuccess(data);
                showParkingInfo(data.getData());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.show(MyApplication.getInstance(), errorMsg);
            }

        });
    }

    private void loadNearbyParkings() {
        ParkingLotByGeoRequest request = new ParkingLotByGeoRequest(activity);
        // A fix whose longitude is not above zero, such as 0.0, counts as missing, and the saved
        // position is queried instead.
        if (this.myLocation != null && this.myLocation.longitude > 0) {
            request.queryParkingLotsByGeo(this, this.myLocation.longitude, this.myLocation.latitude, 0, 0);
        } else {
            request.queryParkingLotsByGeo(this, LocationPrefs.getInstance(activity).getLongitude(), LocationPrefs.getInstance(activity).getLatitude(), 0, 0);
        }
        request.submit(new ResponseCallback<ParkingBeanListResponse>(activity) {

            @Override
            public void onStart() {
                super.onStart();
                NearbyFragment.this.loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                NearbyFragment.this.loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(ParkingBeanListResponse data) {
                super.onSuccess(data);
                // The response list replaces parkingList. A null or empty result returns before
                // addParkingMarkers, so the markers already on the map stay.
                NearbyFragment.this.parkingList = (ArrayList<ParkingBean>) data.getData();

                if (NearbyFragment.this.parkingList == null || NearbyFragment.this.parkingList.size() <= 0) {
                    return;
                }
                addParkingMarkers();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ToastUtils.show(MyApplication.getInstance(), errorMsg);
            }

        });

    }

    // 初始化视图组件
    private void initViews() {
        mapView = (MapView) this.rootView.findViewById(R.id.bmapView);

        this.parkingInfoLayout = this.rootView.findViewById(R.id.fujin_parking_Ly);
        this.parkNameView = (TextView) this.rootView.findViewById(R.id.layout_fujin_parking_parkName);
        this.parkTypeView = (TextView) this.rootView.findViewById(R.id.layout_fujin_parking_parkType);
        this.parkAddressView = (TextView) this.rootView.findViewById(R.id.layout_fujin_parking_content);
        this.parkNumView = (TextView) this.rootView.findViewById(R.id.layout_fujin_parking_parkNum);
        this.trafficButton = (TextView) this.rootView.findViewById(R.id.fujin_lukuang);

        // Every clickable view is wired to onClick, which dispatches by view ID; the info panel
        // itself opens the lot detail.
        this.rootView.findViewById(R.id.seach_title_right_imgbtn).setOnClickListener(this);
        this.trafficButton.setOnClickListener(this);
        this.rootView.findViewById(R.id.fujin_gome).setOnClickListener(this);
        this.rootView.findViewById(R.id.layout_fujin_parking_go).setOnClickListener(this);
        this.rootView.findViewById(R.id.seach_title_seachV).setOnClickListener(this);
        this.parkingInfoLayout.setOnClickListener(this);
    }

    private MainTabController mainHost;

    @Override
    public void onClick(View v) {
        // The last two cases pass selectedParking, which is the lot most recently shown by
        // showParkingInfo.
        switch (v.getId()) {
            case R.id.seach_title_right_imgbtn: {
                startActivity(new Intent(activity, ParkingListActivity.class));
                break;
            }
            case R.id.fujin_lukuang: {
                Drawable img;
                // Flips the traffic layer and swaps the button's top drawable to match its new
                // state.
                if (!baiduMap.isTrafficEnabled()) {
                    img = getResources().getDrawable(R.mipmap.map_lukuang);
                    baiduMap.setTrafficEnabled(true);
                } else {
                    img = getResources().getDrawable(R.mipmap.lukuan_no);
                    baiduMap.setTrafficEnabled(false);
                }
                trafficButton.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);

                break;
            }
            case R.id.fujin_gome: {
                // Centring needs a known fix; without one the tap does nothing.
                if (this.myLocation != null) {
                    moveMapToMyLocation();
                }
                break;
            }
            case R.id.seach_title_seachV: {
                Intent intent = new Intent(activity,ParkingListActivity.class);
                // The isSeach extra is the only difference from the list button above.
                intent.putExtra("isSeach",true);
                startActivity(intent);
                break;
            }
            case R.id.layout_fujin_parking_go: {
                Intent intent = new Intent(activity, ParkingMapActivity.class);
                intent.putExtra("parkingDetail", selectedParking);
                activity.startActivity(intent);
                break;
            }
            case R.id.fujin_parking_Ly: {
                Intent intent = new Intent(activity, ParkingDetailActivity.class);
                intent.putExtra("parkingDetail", selectedParking);
                activity.startActivity(intent);
                break;
            }
        }
    }

    private View rootView;
    private View parkingInfoLayout;
    private TextView parkNameView;
    private TextView parkTypeView;
    private TextView parkAddressView;
    private TextView parkNumView;
    private ParkingBean selectedParking;
    private Marker lastMarker;
    private TextView trafficButton;

    /**
     * The pin colour comes from the free-space count: above 10 green, 6 to 10 yellow, 1 to 5 red,
     * 0 or below gray. Selected pins use the big variant and show the count text, except gray,
     * which always hides it. For example, 8 free spaces on a selected pin give the big yellow pin
     * labelled 8个.
     */
    private void updateMarkerIcon(ParkingBean parkingDetail, boolean isSelected, TextView positionV, ImageView markerIcon) {
        if (parkingDetail.getPlFreeBerthNum() > 10) {
            if (isSelected) {
                positionV.setVisibility(View.VISIBLE);
                markerIcon.setImageResource(R.mipmap.icon_marka_green_big);
            } else {
                markerIcon.setImageResource(R.mipmap.icon_marka_green);
                positionV.setVisibility(View.GONE);
            }
        } else if (parkingDetail.getPlFreeBerthNum() > 5) {
            if (isSelected) {
                positionV.setVisibility(View.VISIBLE);
                markerIcon.setImageResource(R.mipmap.icon_marka_yello_big);
            } else {
                markerIcon.setImageResource(R.mipmap.icon_marka_yello);
                positionV.setVisibility(View.GONE);
            }
        } else if (parkingDetail.getPlFreeBerthNum() > 0) {
            if (isSelected) {
                positionV.setVisibility(View.VISIBLE);
                markerIcon.setImageResource(R.mipmap.icon_marka_red_big);
            } else {
                positionV.setVisibility(View.GONE);
                markerIcon.setImageResource(R.mipmap.icon_marka_red);
            }
        } else {
            if (isSelected) {
                markerIcon.setImageResource(R.mipmap.icon_marka_gray_big);
            } else {
                markerIcon.setImageResource(R.mipmap.icon_marka_gray);
            }
            positionV.setVisibility(View.GONE);
        }
        // The text is set even when hidden, so the view always holds the current count.
        positionV.setText(parkingDetail.getPlFreeBerthNum() + "个");
    }

    // 更新停车点信息信息视图
    private void showParkingInfo(ParkingBean parkingDetail) {
        // Kept so the route and detail buttons forward this lot.
        this.selectedParking = parkingDetail;

        this.parkNameView.setText(parkingDetail.getPlName());
        this.parkTypeView.setText(this.selectedParking.getPlTypeName());
        // Above 1000 the distance is shown in kilometres to two decimals: 1534.6 gives the
        // quotient 1.5346, which formats to 1.53 and reads 1.53KM. Passing through Double drops
        // trailing zeros, so a formatted 2.50 shows as 2.5.
        if (parkingDetail.getDistance() > 1000) {
            Double d = Double.valueOf(distanceFormat.format(parkingDetail.getDistance() / 1000));
            this.parkAddressView.setText(d + "KM" + " |" + parkingDetail.getPlAddress());
        } else {
            // At 1000 or below, the distance is truncated to whole metres.
            this.parkAddressView.setText((int) parkingDetail.getDistance() + "M" + " |" + parkingDetail.getPlAddress());
        }
        // The free count is coloured orange with an HTML font tag and followed by the total, for
        // example 3空位/共20车位.
        this.parkNumView.setText(Html.fromHtml("<font color='#FFA108'>" + parkingDetail.getPlFreeBerthNum()
                + "空位</font>" + "/" + "共" + parkingDetail.getPlBerthNum() + "车位"));
    }
}

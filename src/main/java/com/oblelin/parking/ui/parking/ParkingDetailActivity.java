/*
 * Shows one parking lot's details. The lot passed in the "parkingDetail" extra is displayed at
 * once, then refreshed by a geo-info request that sends its lot number with the location stored in
 * LocationPrefs. A successful reply replaces parkingBean and is redrawn by the same
 * showParkingInfo. The back and navigate buttons share one debounced handler, and navigation
 * passes the current bean to ParkingMapActivity.
 */
package com.oblelin.parking.ui.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.account.LocationPrefs;
import com.oblelin.parking.request.ParkingLotGeoInfoRequest;
import com.oblelin.parking.bean.ParkingBean;
import com.oblelin.parking.bean.ParkingBeanResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

public class ParkingDetailActivity extends BaseActivity{
    private TextView tvName,tvDistance,tvAddress,tvBusinessTime,tvBillDesc,tvFreeBerth;
    private ImageView ivParkingImg;
    private ParkingBean parkingBean;
    /**
     * Locale.ROOT fixes the decimal separator as a dot, so the formatted distance can be parsed
     * back by Double.valueOf in any device locale.
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * Needs parkingBean from the intent, since its lot number is read here; a reply with null data
     * leaves parkingBean null, and showParkingInfo then draws nothing.
     */
    private void loadParkingDetail(){
        ParkingLotGeoInfoRequest request = new ParkingLotGeoInfoRequest(this);
        request.queryGeoInfo(this,parkingBean.getPlNo(), LocationPrefs.getInstance(this).getLongitude(), LocationPrefs.getInstance(this).getLatitude());
        request.submit(new ResponseCallback<ParkingBeanResponse>(this){
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(ParkingBeanResponse data) {
                super.onSuccess(data);
                parkingBean = data.getData();
                showParkingInfo();
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                ToastUtils.show(ParkingDetailActivity.this,message);
            }
        });
    }
    /**
     * Does nothing while parkingBean is null.
     */
    private void showParkingInfo(){
        if(parkingBean != null){
            // Distance arrives in metres: 1500 becomes "1.50", then 1.5 after the round trip
            // through Double, so trailing zeros are dropped.
            Double d = Double.valueOf(moneyFormat.format(parkingBean.getDistance()/1000d));
            tvDistance.setText(""+d);
            tvFreeBerth.setText(""+parkingBean.getPlFreeBerthNum());
            tvAddress.setText("车场地址："+parkingBean.getPlAddress());
            tvBusinessTime.setText("营业时间 ："+parkingBean.getBusinessTime());
            tvBillDesc.setText("计费规则 ："+parkingBean.getBillDesc());
            tvName.setText(parkingBean.getPlName());
        }

    }
    private void initViews(){
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title_text)).setText("车场详情");
        setDebouncedClick((View) findViewById(R.id.title_back));
        setDebouncedClick((View) findViewById(R.id.activity_parking_detail_button));
        ivParkingImg = (ImageView) findViewById(R.id.activity_parking_detail_Iv);
        tvDistance = (TextView) findViewById(R.id.activity_parking_detail_juLiTv);
        tvFreeBerth = (TextView) findViewById(R.id.activity_parking_detail_numTv);
        tvName = (TextView) findViewById(R.id.activity_parking_detail_nameTv);
        tvAddress = (TextView) findViewById(R.id.activity_parking_detail_dizhiTv);
        tvBusinessTime = (TextView) findViewById(R.id.activity_parking_detail_timeTv);
        tvBillDesc = (TextView) findViewById(R.id.activity_parking_detail_jifeiTv);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_detail);
        initViews();
        parkingBean = (ParkingBean)getIntent().getSerializableExtra("parkingDetail");
        // Drawn before the request so the screen has content while it loads.
        showParkingInfo();
        loadParkingDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }
    /**
     * Clicks within two seconds of an accepted one are ignored; both buttons share this switch on
     * the view id.
     */
    private void setDebouncedClick(View view) {
        RxView.clicks(view)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (view.getId()){
                            case R.id.title_back:
                                ParkingDetailActivity.this.finish();
                                break;
                            case R.id.activity_parking_detail_button:
                                Intent intent = new Intent(ParkingDetailActivity.this,ParkingMapActivity.class);
                                intent.putExtra("parkingDetail",parkingBean);
                                startActivity(intent);
                                break;
                        }
                    }
                });
    }
}

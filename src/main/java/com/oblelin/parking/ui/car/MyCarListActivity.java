/*
 * Shows the user's bound cars. The list is loaded in onCreate, reloaded by tapping the failure
 * view, and reloaded on the "addCarSuccess" event. With the "isNormal" extra set to 1, tapping a
 * car returns it as the activity result and closes the screen. Otherwise tapping a car whose
 * examine state is 0 or 3 opens BindCarActivity. The add button opens AddCarActivity.
 */
package com.oblelin.parking.ui.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.CarBean;
import com.oblelin.parking.bean.CarBeanResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.request.QueryBoundCarListRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.car.adapter.MyCarAdapter;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public class MyCarListActivity extends BaseActivity implements View.OnClickListener {

    private ListView carListView;
    private MyCarAdapter carAdapter;
    private ArrayList<CarBean> cars;
    /**
     * These three views have their visibility driven by loadCars: the add button, the retry view
     * and the progress indicator.
     */
    private View addCarButton, failureView, progressView;
    /**
     * Copied from the "isNormal" extra, defaulting to 0. 1 turns a car tap into a selection
     * result.
     */
    private int selectMode;

    private void loadCars(){

        // The progress view is shown for the length of the request. Success always shows the add
        // button and shows the list only when it is non-empty.
        QueryBoundCarListRequest carListRequest = new QueryBoundCarListRequest(this);
        carListRequest.request(this);
        carListRequest.executeDefault(new ResponseCallback<CarBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CarBeanResponse response) {
                super.onSuccess(response);
                if(cars == null){

                    cars = new ArrayList<>();
                }
                cars = (ArrayList<CarBean>) response.getData();

                addCarButton.setVisibility(View.VISIBLE);

                if(cars == null || cars.size() <= 0){

                    failureView.setVisibility(View.GONE);
                    carListView.setVisibility(View.GONE);

                }else{

                    failureView.setVisibility(View.GONE);
                    carListView.setVisibility(View.VISIBLE);
                    carAdapter.setItems(cars);
                }
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(MyCarListActivity.this, msg);
                // The failure view replaces the content only when no cars are held from an earlier
                // load. For example, if a reload fails after three cars were shown, those three
                // stay visible and only the toast appears.
                if(cars == null || cars.size() == 0){

                    failureView.setVisibility(View.VISIBLE);
                    carListView.setVisibility(View.GONE);
                    addCarButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViews(){

        failureView = findViewById(R.id.layout_refresh_failure);
        failureView.setOnClickListener(this);
        progressView = findViewById(R.id.layout_progress);

        carListView = findViewById(R.id.activity_car_list);
        addCarButton = findViewById(R.id.activity_carlist_bt);

        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title_text)).setText("我的车辆");
        findViewById(R.id.title_back).setOnClickListener(this);

        addCarButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.activity_carlist_bt:

                startActivity(new Intent(this, AddCarActivity.class));
                break;
            case R.id.layout_refresh_failure:

                loadCars();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_carlist);
        super.onCreate(savedInstanceState);

        // Read before the adapter is created, because the click listener below branches on it.
        selectMode = getIntent().getIntExtra("isNormal", 0);

        initViews();

        carAdapter = new MyCarAdapter(this);
        carAdapter.setOnCarClickListener(new MyCarAdapter.OnCarClickListener() {
            @Override
            public void onCarClick(CarBean car) {

                if(selectMode == 1){

                    Intent intent = new Intent();
                    intent.putExtra("carBean", car);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{

                    // Only examine states 0 and 3 open the verification screen; a tap on a car in
                    // any other state does nothing.
                    if(car.getExamineState() == 0 || car.getExamineState() == 3){

                        Intent intent = new Intent(MyCarListActivity.this, BindCarActivity.class);
                        intent.putExtra("carBean", car);
                        startActivity(intent);
                    }
                }

            }
        });
        carListView.setAdapter(carAdapter);

        loadCars();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }


    /**
     * Reloads after AddCarActivity or BindCarActivity reports a successful save or upload.
     */
    @Subscriber(tag = "addCarSuccess")
    private void onCarAddedSuccess(String success){

        loadCars();
    }
}

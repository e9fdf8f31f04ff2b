/*
 * Lets the user type a licence plate into one of two grid inputs, a 7-cell grid and an 8-cell
 * grid, using an on-screen keyboard whose key layout depends on which cell is selected. The "code"
 * intent extra sets the mode. With 1, the screen lists the bound cars and opens the parking
 * payment screen for a tapped car or for the typed plate. With any other value, the typed plate is
 * saved to the server, an "addCarSuccess" event is posted and the screen closes. Keys go only to
 * the visible grid, and only that grid is validated and read. A method tagged "addCarSuccess"
 * reloads the bound-car list.
 */
package com.oblelin.parking.ui.car;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.kw.lib.ui.keyboardview.XKeyboardView;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.CarBean;
import com.oblelin.parking.bean.CarBeanResponse;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.request.QueryBoundCarListRequest;
import com.oblelin.parking.request.SaveCarRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.car.adapter.AddCarAdapter;
import com.oblelin.parking.ui.parking.ParkingPayActivity;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AddCarActivity extends BaseActivity implements View.OnClickListener, GridPasswordView.OnPasswordChangedListener {

    private ListView carListView;
    private AddCarAdapter carAdapter;
    /**
     * Holds the list from the latest successful bound-car query, so each success replaces it
     * rather than merging into it.
     */
    private ArrayList<CarBean> boundCars;
    /**
     * Copied from the "code" extra in onCreate. 1 selects the payment flow; any other value,
     * including the default 0, selects the add-car flow.
     */
    private int mode;
    private GridPasswordView normalPlateGrid;
    private GridPasswordView newEnergyPlateGrid;
    private TextView switchPlateTypeText;
    private XKeyboardView keyboardView;
    /**
     * Holds the plate read from the visible grid when the submit button is pressed.
     */
    private String plateNumber;

    /**
     * 加载已绑定车辆列表
     */
    private void loadBoundCars(){

        // The loading dialog cannot be cancelled while this request runs, and onFinish dismisses
        // it. A non-empty result shows the list area and feeds the adapter. An empty or null
        // result, or an error, hides the list and shows the bind entry instead.
        QueryBoundCarListRequest request = new QueryBoundCarListRequest(this);
        request.request(this);
        request.executeDefault(new ResponseCallback<CarBeanResponse>(this) {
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
            public void onSuccess(CarBeanResponse response) {
                super.onSuccess(response);
                if(boundCars == null){

                    boundCars = new ArrayList<>();
                }
                // The response data replaces the field, so a null payload leaves boundCars null
                // and takes the empty branch below.
                boundCars = (ArrayList<CarBean>) response.getData();

                if(boundCars == null || boundCars.size() <= 0){

                    findViewById(R.id.activity_addcar_carlistLy).setVisibility(View.GONE);
                    findViewById(R.id.activity_addcar_bindLy).setVisibility(View.VISIBLE);
                }else{

                    findViewById(R.id.activity_addcar_carlistLy).setVisibility(View.VISIBLE);
                    carAdapter.setItems(boundCars);
                }
            }

            @Override
            public void onError(String code, String msg) {

                ToastUtils.show(AddCarActivity.this, msg);

                findViewById(R.id.activity_addcar_carlistLy).setVisibility(View.GONE);
                findViewById(R.id.activity_addcar_bindLy).setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupKeyboard(){

        keyboardView = findViewById(R.id.view_keyboard);
        // Each inserted or deleted key is applied to whichever grid is visible; a hidden grid is
        // left unchanged.
        keyboardView.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String key) {

                if(normalPlateGrid.getVisibility() == View.VISIBLE){

                    normalPlateGrid.appendPassword(key);
                }

                if(newEnergyPlateGrid.getVisibility() == View.VISIBLE){

                    newEnergyPlateGrid.appendPassword(key);
                }
            }

            @Override
            public void onDeleteKeyEvent() {

                if(normalPlateGrid.getVisibility() == View.VISIBLE){

                    normalPlateGrid.deletePassword();
                }

                if(newEnergyPlateGrid.getVisibility() == View.VISIBLE){

                    newEnergyPlateGrid.deletePassword();
                }
            }
        });

        // Both grids report to this activity, whose onCellSelected chooses the keyboard layout for
        // the tapped cell.
        normalPlateGrid.forceInputViewGetFocus();
        newEnergyPlateGrid.forceInputViewGetFocus();
        normalPlateGrid.setOnPasswordChangedListener(this);
        newEnergyPlateGrid.setOnPasswordChangedListener(this);
    }

    @Override
    public void onTextChanged(String s) {

    }

    @Override
    public void onInputFinish(String s) {

    }

    @Override
    public boolean onCellSelected(int i) {

        // Cell 0 gets the province layout, cell 1 the English layout, and cells 2 to 5 the layout
        // without Chinese keys. The method returns true whenever it shows the keyboard and false
        // whenever it hides it.
        if(i == 0) {

            keyboardView.setKeyboard(new Keyboard(this, R.xml.provice));// 设置数据
            keyboardView.setVisibility(View.VISIBLE);
            return true;
        } else if(i >= 1 && i < 2) {

            keyboardView.setKeyboard(new Keyboard(this, R.xml.english));// 设置数据
            keyboardView.setVisibility(View.VISIBLE);
            return true;
        } else if(i >= 2 && i < 6) {

            keyboardView.setKeyboard(new Keyboard(this, R.xml.qwerty_without_chinese));// 设置数据
            keyboardView.setVisibility(View.VISIBLE);
            return true;
        } else if(i >= 6 && i < 7) {

            if(normalPlateGrid.getVisibility() == View.VISIBLE){

                keyboardView.setKeyboard(new Keyboard(this, R.xml.qwerty_without_chinese_last));// 设置数据
            }else if(newEnergyPlateGrid.getVisibility() == View.VISIBLE){

                keyboardView.setKeyboard(new Keyboard(this, R.xml.qwerty_without_chinese));// 设置数据
            }

            keyboardView.setVisibility(View.VISIBLE);
            return true;
        } else if(i >= 7 && i < 8){

            if(normalPlateGrid.getVisibility() == View.VISIBLE){

                keyboardView.setVisibility(View.GONE);
                return false;
            }else{

                keyboardView.setKeyboard(new Keyboard(this, R.xml.qwerty_without_chinese_last));// 设置数据
                keyboardView.setVisibility(View.VISIBLE);
                return true;
            }
        } else {

            keyboardView.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.title_back:
                finish();
                break;
            case R.id.activity_addcar_bindLy:

                startActivity(new Intent(AddCarActivity.this, MyCarListActivity.class));
                break;
            // Toggles between the two grids and relabels the switch text. Both grids are cleared
            // so that a half-typed plate never carries over, and an open keyboard is hidden
            // because its layout belonged to the old grid's cell.
            case R.id.activity_addcar_xinNengyLy:

                if(normalPlateGrid.getVisibility() == View.VISIBLE){

                    switchPlateTypeText.setText("切换普通车牌");
                    newEnergyPlateGrid.clearPassword();
                    normalPlateGrid.clearPassword();
                    normalPlateGrid.setVisibility(View.GONE);
                    newEnergyPlateGrid.setVisibility(View.VISIBLE);
                }else{

                    switchPlateTypeText.setText("切换新能源车牌");
                    normalPlateGrid.clearPassword();
                    newEnergyPlateGrid.clearPassword();
                    normalPlateGrid.setVisibility(View.VISIBLE);
                    newEnergyPlateGrid.setVisibility(View.GONE);
                }

                if(keyboardView.isShown()){

                    keyboardView.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_addcar_button:

                // The plate must fill the visible grid: 7 characters for the normal grid or 8 for
                // the new-energy grid. A shorter entry shows a toast and returns without
                // submitting.
                if(normalPlateGrid.getVisibility() == View.VISIBLE){

                    plateNumber = normalPlateGrid.getPassWord();

                    if(TextUtils.isEmpty(plateNumber) || plateNumber.length() != 7){

                        ToastUtils.show(AddCarActivity.this, "请输入车牌号");
                        return;
                    }
                }else if(newEnergyPlateGrid.getVisibility() == View.VISIBLE){

                    plateNumber = newEnergyPlateGrid.getPassWord();

                    if(TextUtils.isEmpty(plateNumber) || plateNumber.length() != 8){

                        ToastUtils.show(AddCarActivity.this, "请输入车牌号");
                        return;
                    }
                }

                // In payment mode the plate goes to the payment screen with code 3 and this screen
                // stays open. Otherwise the plate is saved through addCar.
                if(mode == 1){


                    Intent intent = new Intent(AddCarActivity.this, ParkingPayActivity.class);
                    intent.putExtra("carNum", plateNumber);
                    intent.putExtra("code", 3);
                    startActivity(intent);
                }else{

                    addCar(plateNumber);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcar);

        // A missing extra yields 0, which selects the add-car flow.
        mode = getIntent().getIntExtra("code", 0);

        normalPlateGrid = findViewById(R.id.gpvPlateNumber_7);
        newEnergyPlateGrid = findViewById(R.id.gpvPlateNumber_8);
        switchPlateTypeText = findViewById(R.id.activity_addcar_xinNengyLy);
        keyboardView = findViewById(R.id.view_keyboard);
        carListView = findViewById(R.id.activity_addcar_list);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.activity_addcar_bindLy).setOnClickListener(this);
        findViewById(R.id.activity_addcar_button).setOnClickListener(this);
        switchPlateTypeText.setOnClickListener(this);

        // Must run after both grids are looked up, because setupKeyboard dereferences them.
        setupKeyboard();

        carAdapter = new AddCarAdapter(this);
        // Tapping a bound car skips plate entry. It opens the payment screen with the same extras
        // that the typed-plate path sends.
        carAdapter.setOnCarSelectListener(new AddCarAdapter.OnCarSelectListener() {
            @Override
            public void onCarSelected(CarBean car) {

                Intent intent = new Intent(AddCarActivity.this, ParkingPayActivity.class);
                intent.putExtra("carNum", car.getCarNumber());
                intent.putExtra("code", 3);
                startActivity(intent);
            }
        });
        carListView.setAdapter(carAdapter);

        // Only payment mode loads the bound-car list at startup.
        if(mode == 1){

            ((TextView)findViewById(R.id.title_text)).setText("缴费");
            loadBoundCars();
        }else{

            ((TextView)findViewById(R.id.title_text)).setText("添加车辆");
        }

    }

    /*
     * 返回键先收起键盘
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the keyboard is showing, Back only hides it and consumes the event. A second Back
        // gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardView.isShown()) {

            keyboardView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加车牌号
     */
    private void addCar(String carPlateNum){

        // Saves the plate while showing a "submitting" dialog. On success it posts "addCarSuccess"
        // with an empty payload so that subscribed lists reload, then closes. On error it only
        // shows a toast, so the user can correct the plate and retry.
        SaveCarRequest request = new SaveCarRequest(this);
        request.request(this, carPlateNum);
        request.executeDefault(new ResponseCallback<StringResponse>(AddCarActivity.this) {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showWithText("提交中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);

                ToastUtils.show(AddCarActivity.this, "添加成功");

                EventBus.getDefault().post("", "addCarSuccess");
                finish();
            }

            @Override
            public void onError(String code, String msg) {

                ToastUtils.show(AddCarActivity.this, msg);
            }
        });
    }

    /**
     * Runs in either mode, including when BindCarActivity posts the same tag after a photo upload.
     */
    @Subscriber(tag = "addCarSuccess")
    private void onAddCarSuccess(String result){

        loadBoundCars();
    }

}
